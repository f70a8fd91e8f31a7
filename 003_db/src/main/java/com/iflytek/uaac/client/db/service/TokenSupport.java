/*
 * Sends every request to the remote service and obtains the token each request carries.
 * getResource, postResource and postResource2 call getToken first. getToken fetches a signed
 * verification URL through verifySign and uses the reply as the token query parameter, so each
 * request makes two HTTP calls. Each call gets its own Jersey Client, which is destroyed in
 * finally. setUaacConstant must run before any call.
 */
package com.iflytek.uaac.client.db.service;

import com.iflytek.uaac.client.constant.SysCode;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.exception.TokenException;
import com.iflytek.uaac.client.util.CipherUtil;
import com.iflytek.uaac.client.util.DateUtils;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TokenSupport {
    /**
     * Instance logger that getToken and getResource use to record request URLs at info level.
     */
    Log log =LogFactory.getLog(TokenSupport.class);
    private UaacConstant uaacConstant;
    

	public String getToken() {
	//有效期，暂设为1天
	String yxq =DateUtils.doFormatDate(DateUtils.addDay(new Date(), 1), "yyyyMMdd");
	String inStr = uaacConstant.getAppCode() + "_" + uaacConstant.getAppAuthCode();
	// The sign has the form generatePassword(appCode_appAuthCode), an underscore, then the date
	// one day ahead as yyyyMMdd, so the same app settings produce a new sign each day.
	String sign = CipherUtil.generatePassword(inStr)+"_"+yxq;
	//生成校验URL
	String resource = uaacConstant.getResturl() + uaacConstant.getSignVerrifyurl() + uaacConstant.getAppCode() + "/" + sign;
	// the signature is a credential, so it is left out of the log
	log.info(uaacConstant.getResturl() + uaacConstant.getSignVerrifyurl() + uaacConstant.getAppCode());
	//校验结果
	String token =	verifySign(resource);
	// Two reply codes mean the sign was rejected and become a TokenException; any other body,
	// whatever it holds, is returned as the token.
	if(SysCode.QMCODE_WX.equals(token)){
		throw new TokenException(SysCode.QMCODE_WX, "签名失效");
	}
	if(SysCode.QMCODE_GQ.equals(token)){
		throw new TokenException(SysCode.QMCODE_GQ, "签名过期");
	}
	
	return token;
}
	
public String getResource(String path,String... args){
    	
    	String resource=uaacConstant.getResturl() + path;
    	// Every argument except the last is URL-encoded (UTF-8, a space as %20, since "+" in a
    	// path segment is a plus sign) and followed by "/". For example, args "a","b" append "a/b",
    	// and no args leave the path unchanged.
    	try{
    		for(int i=0;i<args.length-1;i++){
    			resource =resource+URLEncoder.encode(args[i],"UTF-8").replace("+","%20")+"/";
    		}
    		if(args.length>0)
    			resource=resource+URLEncoder.encode(args[args.length-1],"UTF-8").replace("+","%20");
    	}catch(UnsupportedEncodingException e){
    		throw new IllegalStateException(e);
    	}
    	
    	// logged before the token is appended
    	log.info(resource);
    	// A new token is fetched for each request, so a TokenException from getToken stops the
    	// request before it is sent.
    	resource=resource+"?token="+getToken();
    	ClientConfig config = new DefaultClientConfig();
    	Client client=Client.create(config);
    	WebResource webResource =  client.resource(resource);
    	try{
    		return webResource.get(String.class);
    	}finally{
    		client.destroy();
    	}
    }

public String postResource(String path,MultivaluedMap<String, String> params){
	
	String resource=uaacConstant.getResturl() + path;
	resource=resource+"?token="+getToken();
	
	ClientConfig config = new DefaultClientConfig();
	Client client=Client.create(config);
	WebResource webResource =  client.resource(resource);
	try{
		// The form map is posted as application/x-www-form-urlencoded with UTF-8, and the response
		// body is returned as a String.
		return webResource.header("Content-Type", MediaType.APPLICATION_FORM_URLENCODED+";charset=UTF-8").post(String.class,params);
	}finally{
		client.destroy();
	}
}

/**
 * Sends the same form POST as postResource; UserServiceImpl.synUserPhoto uses this method.
 */
public String postResource2(String path,MultivaluedMap<String, String> params){
	
	String resource=uaacConstant.getResturl() + path;
	resource=resource+"?token="+getToken();
	
	ClientConfig config = new DefaultClientConfig();
	Client client=Client.create(config);
	WebResource webResource =  client.resource(resource);
	try{
		return webResource.header("Content-Type", MediaType.APPLICATION_FORM_URLENCODED+";charset=UTF-8").post(String.class,params);
	}finally{
		client.destroy();
	}
}

/**
 * Fetches the given URL with GET and returns its body; getToken passes the signed verification URL
 * here.
 */
public String verifySign(String resource){
	ClientConfig config = new DefaultClientConfig();
	Client client=Client.create(config);
	WebResource webResource =  client.resource(resource);
	try{
		return webResource.get(String.class);
	}finally{
		client.destroy();
	}
}


	public UaacConstant getUaacConstant() {
		return uaacConstant;
	}


	public void setUaacConstant(UaacConstant uaacConstant) {
		this.uaacConstant = uaacConstant;
	}

}
