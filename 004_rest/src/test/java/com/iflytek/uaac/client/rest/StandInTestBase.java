package com.iflytek.uaac.client.rest;

import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.rest.context.UaacServiceContext;
import com.iflytek.uaac.client.rest.service.TokenSupport;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.server.Launcher;

/**
 * Starts the stubs/server launcher (REST and CAS stand-ins, H2, ZooKeeper) on free ports for one
 * test class and points UaacServiceContext at it.
 */
public abstract class StandInTestBase {

	protected static Launcher launcher;
	protected static UaacConstant constant;

	@BeforeClass
	public static void startStandIn() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("http.port", "0");
		settings.setProperty("zk.port", "0");
		settings.setProperty("h2.port", "0");
		launcher = Launcher.start(settings);
		constant = new UaacConstant();
		constant.setResturl(launcher.getRestUrl());
		constant.setCasContext(launcher.getCasUrl());
		constant.setUseSsoAuthority(false);
		UaacServiceContext.init(constant);
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		launcher.stop();
	}

	/** A service made the way UaacServiceContext makes its own: created, then given the constant. */
	protected static <T extends TokenSupport> T service(T service) {
		service.setUaacConstant(constant);
		return service;
	}
}
