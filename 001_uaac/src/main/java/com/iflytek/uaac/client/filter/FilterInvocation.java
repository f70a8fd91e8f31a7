/*
 * Bundles one call's request, response and container chain, casting them to their HTTP types once
 * in the constructor, and builds a request url from the servlet path, path info and query string.
 */
package com.iflytek.uaac.client.filter;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一次过滤调用：持有请求、响应及容器的过滤链
 */
public class FilterInvocation {

	private final FilterChain chain;
	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public FilterInvocation(ServletRequest request, ServletResponse response, FilterChain chain) {
		// The casts throw ClassCastException for non-HTTP requests or responses, so this class
		// works only with HTTP servlets.
		this.request = (HttpServletRequest) request;
		this.response = (HttpServletResponse) response;
		this.chain = chain;
	}

	public FilterChain getChain() {
		return chain;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	/**
	 * 请求的Url（servletPath + pathInfo + 查询串）
	 */
	public String getRequestUrl() {
		// The context path is left out: servletPath /a, pathInfo /b and query x=1 give /a/b?x=1,
		// and when both of the last two are null the result is just /a.
		StringBuilder url = new StringBuilder(request.getServletPath());
		if (request.getPathInfo() != null) {
			url.append(request.getPathInfo());
		}
		if (request.getQueryString() != null) {
			url.append("?").append(request.getQueryString());
		}
		return url.toString();
	}
}
