package com.iflytek.uaac.client.constant;

/**
 * 常量类
 * 
 */
public class SysCode {
	
	public static String QMCODE_GQ = "1";//高清
	public static String QMCODE_WX = "2";//外销
	public static String QMCODE_YX = "3";//营销
	//资源在容器中的类型 URL表示只控制url认证  ACTION 表示参数参数控制资源认证
	public final static String RESOURCE_TYPE_URL = "URL";
	public final static String RESOURCE_TYPE_ACTION = "ACTION";
	//URL 页面级别的认证
	public final static String RESOURCE_LEVELTYPE_AUTHENTICATION = "1";
	//Action或json级别的认证
	public final static String RESOURCE_LEVELTYPE_AUTHORIZATION = "2";
	
}
