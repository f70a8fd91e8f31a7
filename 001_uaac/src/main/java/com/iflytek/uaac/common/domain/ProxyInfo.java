package com.iflytek.uaac.common.domain;

/**
 * 代理信息
 */
public class ProxyInfo {
	
}
