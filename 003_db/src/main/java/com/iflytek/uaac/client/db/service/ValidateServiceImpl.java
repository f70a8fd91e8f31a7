/*
 * Adds a settable TokenSupport to the inherited ValidateServiceImpl; no method is overridden, so
 * the field is only stored and returned.
 */
package com.iflytek.uaac.client.db.service;

public class ValidateServiceImpl extends com.iflytek.uaac.service.support.service.impl.ValidateServiceImpl {

	 private TokenSupport tokenSupport;

	    public TokenSupport getTokenSupport() {
		return tokenSupport;
	    }

	    public void setTokenSupport(TokenSupport tokenSupport) {
		this.tokenSupport = tokenSupport;
	    }

}
