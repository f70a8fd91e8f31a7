/*
 * Overrides synAppUser to send the call as a form POST to the appuser/synuser path through
 * TokenSupport, returning the response body unchanged.
 */
package com.iflytek.uaac.client.db.service;

import com.sun.jersey.core.util.MultivaluedMapImpl;

import javax.ws.rs.core.MultivaluedMap;

public class AppUserServiceImpl extends com.iflytek.uaac.service.support.service.impl.AppUserServiceImpl{
    /**
     * Set this through setTokenSupport before synAppUser is called; a null value makes that call
     * throw NullPointerException.
     */
    private TokenSupport tokenSupport;
    
    @Override
    public String synAppUser(String appUser, String operateType) {
        MultivaluedMap<String, String> params = new MultivaluedMapImpl();
        params.add("appUser", appUser);
        params.add("operateType", operateType);
        return tokenSupport.postResource("appuser/synuser", params);
    }

    public TokenSupport getTokenSupport() {
        return tokenSupport;
    }

    public void setTokenSupport(TokenSupport tokenSupport) {
        this.tokenSupport = tokenSupport;
    }
}
