/*
 * Overrides synAppOrg to send the call as a form POST to the apporg/synorg path through
 * TokenSupport, returning the response body unchanged.
 */
package com.iflytek.uaac.client.db.service;

import com.sun.jersey.core.util.MultivaluedMapImpl;

import javax.ws.rs.core.MultivaluedMap;

public class AppOrgServiceImpl extends com.iflytek.uaac.service.support.service.impl.AppOrgServiceImpl {
    
    /**
     * Set this through setTokenSupport before synAppOrg is called; a null value makes that call
     * throw NullPointerException.
     */
    private TokenSupport tokenSupport;
    
    @Override
    public String synAppOrg(String appOrg, String operateType) {
        MultivaluedMap<String, String> params = new MultivaluedMapImpl();
        params.add("appOrg", appOrg);
        params.add("operateType", operateType);
        return tokenSupport.postResource("apporg/synorg", params);
    }

    public TokenSupport getTokenSupport() {
        return tokenSupport;
    }

    public void setTokenSupport(TokenSupport tokenSupport) {
        this.tokenSupport = tokenSupport;
    }
    
    
}
