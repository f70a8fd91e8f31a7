/*
 * Covers PropertyConfigurer in local mode and holds helpers that the remote test shares. write
 * saves key/value pairs as a properties file. resolve runs a configurer as a bean factory
 * post-processor over a UaacConstant whose two properties are placeholders.
 */
package com.iflytek.uaac.client.config;

import static org.junit.Assert.assertEquals;

import com.iflytek.uaac.client.constant.UaacConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;

public class PropertyConfigurerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a properties file into the folder. */
	static File write(File folder, String name, String... keyValues) throws Exception {
		Properties p = new Properties();
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		p.store(out, null);
		out.close();
		return file;
	}

	@Test
	public void localModeResolvesPlaceholdersFromTheFilesItsSettingsName() throws Exception {
		File app = write(folder.getRoot(), "app.properties", "uaac.client.appCode", "DEMO", "uaac.service.url", "http://first/");
		write(folder.getRoot(), "override.properties", "uaac.service.url", "http://second/");
		File settings = write(folder.getRoot(), "local.properties", "config_type", "local", "node_path", app.getParent());

		PropertyConfigurer configurer = new PropertyConfigurer();
		configurer.setPropath(settings.getPath());
		configurer.setZkPros(Arrays.asList("app.properties", "missing.properties", "override.properties"));

		UaacConstant constant = resolve(configurer);
		assertEquals("DEMO", constant.getAppCode());
		assertEquals("http://second/", constant.getResturl());
	}

	/** A UaacConstant whose appCode and resturl come from placeholders the configurer resolves. */
	static UaacConstant resolve(PropertyConfigurer configurer) {
		GenericApplicationContext context = new GenericApplicationContext();
		context.addBeanFactoryPostProcessor(configurer);
		context.registerBeanDefinition("uaacConstant", BeanDefinitionBuilder.genericBeanDefinition(UaacConstant.class)
				.addPropertyValue("appCode", "${uaac.client.appCode}")
				.addPropertyValue("resturl", "${uaac.service.url}").getBeanDefinition());
		// refresh runs the configurer before any bean is made, so the ${...} values are already
		// replaced when UaacConstant is built. The bean keeps those values after the context is
		// closed.
		context.refresh();
		UaacConstant constant = context.getBean(UaacConstant.class);
		context.close();
		return constant;
	}
}
