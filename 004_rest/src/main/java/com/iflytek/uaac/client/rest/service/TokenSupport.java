/*
 * Base for the REST client services. It turns a path and arguments into a full URL under the
 * configured base address, adds an access token, and performs the request with a short-lived
 * Jersey client. getToken builds a sign string from the app code, the app auth code and the next
 * day's date, sends it to the sign-verify URL through verifySign, and either returns the reply as
 * the token or throws TokenException for two known reply codes. getResource and postResource call
 * getToken on every request, so nothing is cached between calls.
 */
package com.iflytek.uaac.client.rest.service;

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

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: 授权码支持类
 * </p>
 * <p>
 * Description: 远程应用调用通过该类获得授权码
 * </p>
 */
public class TokenSupport 
{
	// 日志记录
	Log log = LogFactory.getLog(TokenSupport.class);
	
	// 服务地址及应用配置
      private UaacConstant uaacConstant;

	/**
     * <p>
     * <b>getToken</b>
     * </p>
     * 生成签名并向服务端校验, 获得授权码
     */
    public String getToken()
    {
    	// 签名有效期
        String yxq = DateUtils.doFormatDate(DateUtils.addDay(new Date(),1), "yyyyMMdd");
        // The app code and app auth code are joined with "_" before CipherUtil.generatePassword,
        // and the yyyyMMdd date from DateUtils.addDay(new Date(),1) is appended after another "_".
        String inStr = uaacConstant.getAppCode() + "_" + uaacConstant.getAppAuthCode();
        String sign =  CipherUtil.generatePassword(inStr) + "_" + yxq;
        
        String resource = uaacConstant.getResturl() + 
        				  uaacConstant.getSignVerrifyurl() + 
        				  uaacConstant.getAppCode() + "/" + sign;
        
        String token = verifySign(resource);
        // Any reply other than the two sign codes is treated as the token itself.
        if(SysCode.QMCODE_WX.equals(token))
        {
        	throw new TokenException(SysCode.QMCODE_WX,"签名失效");       	
        }
        else if(SysCode.QMCODE_GQ.equals(token))
        {
        	throw new TokenException(SysCode.QMCODE_GQ,"签名过期");       	
        }
        else
        {
        	return token;
        }
    }

	// 请求url
	public String getResource(String path,String... args)
	{
		String resource = uaacConstant.getResturl() + path;

		// Every argument but the last gets a trailing "/". Path "a/" with args x and y gives
		// "a/x/y", and no args leaves the path as is. A null argument throws. Each argument is
		// UTF-8 encoded, with a space as %20, since "+" in a path segment is a plus sign.
		try {
			for (int i = 0; i < args.length - 1; i++)
				resource += URLEncoder.encode(args[i], "UTF-8").replace("+", "%20") + "/";

			if (args.length > 0)
				resource += URLEncoder.encode(args[args.length - 1], "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		
		log.info(resource);
		
		// The token is fetched only after logging, so the logged URL never contains it.
		resource += "?token=" + getToken();
		
		ClientConfig config = new DefaultClientConfig();
		Client client = Client.create(config);
		WebResource webResource = client.resource(resource);
		try {
			return webResource.get(String.class);
		} finally {
			// Destroying the client in finally releases it whether the GET succeeds or throws.
			client.destroy();
		}
	}
	
	// post请求方式url
	public String postResource(String path,MultivaluedMap<String, String> params)
	{
		String resource = uaacConstant.getResturl() + path;

		// Unlike getResource, the path gets no arguments or encoding; the form fields travel in
		// the body.
		resource += "?token=" + getToken();
		
		ClientConfig config = new DefaultClientConfig();
		Client client = Client.create(config);
		WebResource webResource = client.resource(resource);
		try {
			return webResource.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").post(String.class,params);
		} finally {
			client.destroy();
		}
	}

	/**
	 * Performs the same token-bearing form POST as postResource.
	 */
	public String postResource2(String path,MultivaluedMap<String, String> params)
	{
		String resource = uaacConstant.getResturl() + path;

		resource += "?token=" + getToken();

		ClientConfig config = new DefaultClientConfig();
		Client client = Client.create(config);
		WebResource webResource = client.resource(resource);
		try {
			return webResource.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").post(String.class,params);
		} finally {
			client.destroy();
		}
	}
	// 获取授权码
	public String verifySign(String resource)
	{
		// Called without a token, since this is the step that produces one.
		ClientConfig config = new DefaultClientConfig();
		Client client = Client.create(config);
		WebResource webResource = client
				.resource(resource);
		try {
			return webResource.get(String.class);
		} finally {
			client.destroy();
		}
	}
	public UaacConstant getUaacConstant()
    {
        return uaacConstant;
    }

    /**
     * Must be called before any request, because every URL and both sign inputs are read from this
     * object; a null here fails on first use.
     */
    public void setUaacConstant(UaacConstant uaacConstant)
    {
        this.uaacConstant = uaacConstant;
    }
}
