/*
 * Holds the string codes used in change logs, in three groups: change categories, operation and
 * result codes with the keys read from a system map, and processing states. New logs are saved in
 * the unprocessed state.
 */
package com.iflytek.uaac.log.base;

/**
 * 日志系统码
 */
public class SysCode {
	 public interface TYPE {
		 
		 /**
		  * 用户变更
		  */
		 String USERCHANGE = "01";
		 
		 /**
		  * 组织机构变更
		  */
		 String ORGCHANGE = "02";
		 
		 /**
		  * 权限变更
		  */
		 String POWERCHANGE = "03";
		 
		 /**
		  * 应用用户变更
		  */
		 String APPUSERCHANGE = "04";
		 
		 /**
		  * 应用组织机构变更
		  */
		 String APPORGCHANGE = "05";

	 }
	 
	 public interface LOG {
		 
		 /**
		  * 操作类型
		  */
		 String COMMON = "0";
		 
		 String ADD = "1";
		 
		 String DELETE = "2";
		 
		 String UPDATE = "3";
		 
		 String ENABLE = "4";
		 
		 String DISABLED = "5";
		 
		 /**
		  * 日志状态
		  */
		 String SUCCESS = "1";
		 
		 String FAIL = "0";
		 
		 /**
		  * Every occurrence of this text is removed from the rendered log parts before saving, so
		  * a null field that was appended as text ends up empty.
		  */
		 String NULL = "null";
		 
		 /**
		  * 资源名称
		  */
		 String sysCode = "systemCode";
		 
		 String sysName = "systemName";
		 
	 }
	 
	 public interface STATE {
		 
		 /**
		  * 未处理
		  */
		 String WCL = "0";
		 
		 /**
		  * 已经处理
		  */
		 String YCL = "1";
	 }
}
