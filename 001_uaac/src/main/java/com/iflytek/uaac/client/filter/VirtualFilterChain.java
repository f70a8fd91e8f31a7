/*
 * Runs an array of extra filters in order by passing itself as each filter's chain, then hands the
 * request to the container's chain from the FilterInvocation once all of them have run.
 */
package com.iflytek.uaac.client.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 虚拟过滤链：依次执行给定的过滤器，最后交回容器的过滤链
 */
public class VirtualFilterChain implements FilterChain {

	private final FilterInvocation fi;
	private final Filter[] additionalFilters;
	/**
	 * Index of the next filter to run; it only grows, so one instance serves a single pass through
	 * the filters.
	 */
	private int currentPosition = 0;

	public VirtualFilterChain(FilterInvocation filterInvocation, Filter[] additionalFilters) {
		this.fi = filterInvocation;
		this.additionalFilters = additionalFilters;
	}

	public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		// With an empty array, the first call goes straight to the container chain; a filter that
		// never calls doFilter stops all later filters.
		if (currentPosition == additionalFilters.length) {
			fi.getChain().doFilter(request, response);
		} else {
			Filter next = additionalFilters[currentPosition++];
			next.doFilter(request, response, this);
		}
	}
}
