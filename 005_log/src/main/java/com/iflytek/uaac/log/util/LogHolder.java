/*
 * Holds one LogUser per thread so saveLog can read the acting user without extra parameters.
 */
package com.iflytek.uaac.log.util;

import com.iflytek.uaac.log.base.dto.LogUser;

public class LogHolder {

	public static LogUser getLogUser(){
		return (LogUser) threadLocal.get();
	}
	
	public static void setLogUser(LogUser logUser){
		threadLocal.set(logUser);
	}
	
	public static void clear(){
		threadLocal.set(null);
	}
	
	private static final ThreadLocal threadLocal = new ThreadLocal();
}
