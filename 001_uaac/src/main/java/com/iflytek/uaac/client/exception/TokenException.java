/*
 * Unchecked exception whose message is plain text or a flag and text joined.
 */
package com.iflytek.uaac.client.exception;

public class TokenException extends RuntimeException {
	
	private static final long serialVersionUID = -8660991687737530567L;
	
	public TokenException(){}
	public TokenException(String info){
		super(info);
	}
	/**
	 * For example flag "E1" and info "bad" give the message "E1:bad".
	 */
	public TokenException(String flag,String info){
		super(flag + ":" + info);
	}
	
}
