/*
 * Unchecked exception with an optional message, so callers may throw it without declaring it.
 */
package com.iflytek.uaac.client.exception;

public class SessionUserNotFoundException extends RuntimeException {
	
	private static final long serialVersionUID = -2418201033536744613L;

	public SessionUserNotFoundException(){}
	public SessionUserNotFoundException(String info){
		super(info);
	}
	
}
