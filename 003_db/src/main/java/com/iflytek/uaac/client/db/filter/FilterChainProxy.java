/*
 * Intercepts requests whose servlet path matches a URL key in the shared client resource cache,
 * and runs them through an internal filter pipeline built once in init from Spring beans and CAS
 * client filters. Paths that match no key go straight to the container chain. init must run before
 * doFilter or destroy, because it obtains the web application context and fills the filter array
 * they both use. A VirtualFilterChain built per request passes the request through the pipeline,
 * presumably ending in the container chain.
 */
package com.iflytek.uaac.client.db.filter;

import com.iflytek.uaac.client.cache.ClientResourceCache;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.filter.AuthenticationFilter;
import com.iflytek.uaac.client.filter.FilterInvocation;
import com.iflytek.uaac.client.filter.UserTypeFilter;
import com.iflytek.uaac.client.filter.VirtualFilterChain;
import com.iflytek.uaac.client.util.RegexUrlPathMatcher;
import com.iflytek.uaac.client.util.UrlMatcher;
import com.iflytek.uaac.client.util.UrlParamUtil;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.proxy.ProxyGrantingTicketStorage;
import org.jasig.cas.client.session.SingleSignOutFilter;
import org.jasig.cas.client.util.AbstractConfigurationFilter;
import org.jasig.cas.client.util.AssertionThreadLocalFilter;
import org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter;
import org.jasig.cas.client.validation.Cas20ServiceTicketValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * <strong>认证安全过滤：</strong><br/>
 * 1、模块实现Filter配置（CAS与Spring ACL）<br/>
 * 2、获取所有URL-Permission权限资源<br/>
 * 3、拦截资源请求：<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;3.1 未登录：重定向跳转到CAS(SSO)<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;3.2 获取登录用户的权限<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;3.3 判断登录用户是否具有资源的权限<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;3.4 依据判断结果<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;-- 通过：加载资源，返回客户端。<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;-- 未通过：重定向调整到无权限页面<br/>
 * 4、非资源请求：忽略（不过滤，直接跳过CONTEXT模块过滤器）
 * 
 * @see javax.servlet.Filter
 */
public class FilterChainProxy extends AbstractConfigurationFilter {

	Logger logger = LoggerFactory.getLogger(FilterChainProxy.class);

	/** 所有过滤器 */
	private Filter[] filters;

	/** EACH client子系统context容器 */
	private WebApplicationContext wac = null;

	/** 资源URL Matcher */
	private UrlMatcher urlMatcher = new RegexUrlPathMatcher();

	/** 配置常量 */
	private UaacConstant uaacConstant;

	/** 用户类型配置过滤 */
	private String userTypeConfig;

	@Override
	public void destroy() {
		// Skips null slots and destroys the rest in the same order init started them.
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] != null) {
				if (logger.isDebugEnabled()) {
					logger.debug(
							"Destroying Filter defined in ApplicationContext: '"
									+ filters[i].toString() + "'");
				}

				filters[i].destroy();
			}
		}
	}

	@Override
	public void doFilter(final ServletRequest req, final ServletResponse res,
			final FilterChain chain) throws IOException, ServletException {
		// The cast assumes an HTTP request; any other request type fails here with a
		// ClassCastException.
		final HttpServletRequest fRequest = (HttpServletRequest) req;
		// The P3P header is set on every HTTP response, including ones for paths that are not
		// controlled.
		if (res instanceof HttpServletResponse) {
			((HttpServletResponse) res)
					.setHeader("P3P",
							"CP=CAO PSA OUR IDC DSP COR ADM DEVi TAIi PSD IVAi IVDi CONi HIS IND CNT");
		}

		// 非资源请求直接放行
		final boolean uncontrolledUrl = !isResource(fRequest.getServletPath());
		// Unmatched paths skip the whole pipeline, so no authentication or permission check
		// applies to them.
		if (uncontrolledUrl) { // 非控制URL
			chain.doFilter(req, res);
			return;
		}

		final FilterInvocation fi = new FilterInvocation(req, res, chain);

		// An empty pipeline lets matched paths through unfiltered.
		if (filters.length == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(fi.getRequestUrl() + " has an empty filter list");
			}
			chain.doFilter(req, res);
			return;
		}

		// The same filters array is shared by all requests; only the chain wrapper is per request.
		final VirtualFilterChain vfc = new VirtualFilterChain(fi, filters);
		vfc.doFilter(fi.getRequest(), fi.getResponse());
	}

	/**
	 * 请求URL是否运营鉴权资源，即非白名单、权限内
	 * 
	 * @param url
	 *            请求URL
	 * @return 是：会被过滤控制<br/>
	 *         否：直接放行
	 */
	private boolean isResource(final String url) {
		// 全局权限容器
		final Set<String> allResourceUrl = ClientResourceCache
				.getAllClientResourceCache().keySet();
		// Returns on the first matching key, so cache order never changes the result; an empty
		// cache makes every path uncontrolled. Each key is compiled again on every call.
		for (final String resURL : allResourceUrl) {
			if (urlMatcher.pathMatchesUrl(
					urlMatcher.compile(UrlParamUtil.getResourceUrl(resURL)),
					UrlParamUtil.getUrl(url))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void init(final FilterConfig filterConfig) throws ServletException {
		// Needs a Spring root context in the servlet context; without it the getBean call below
		// fails.
		wac = WebApplicationContextUtils.getWebApplicationContext(filterConfig
				.getServletContext());

		// Read before obtainAllDefinedFilters, which checks it to decide whether UserTypeFilter is
		// added.
		this.userTypeConfig = filterConfig.getInitParameter("userTypeConfig");

		// 配置文件
		uaacConstant = (UaacConstant) wac.getBean("uaacConstant");

		// 创建Filter
		filters = obtainAllDefinedFilters(filterConfig);

		// Every filter gets this proxy's FilterConfig, so they all see the same init parameters.
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Initializing Filter defined in ApplicationContext: '"
							+ filters[i].toString() + "'");
				}

				filters[i].init(filterConfig);
			}
		}
	}

	/**
	 * Builds the filters in the order they run: single sign-out, authentication, ticket
	 * validation, assertion thread-local, request wrapper, decision, then optionally the user-type
	 * check. That gives six filters, or seven when userTypeConfig is not blank.
	 */
	private Filter[] obtainAllDefinedFilters(final FilterConfig filterConfig) {
		// LinkedHashSet keeps insertion order and adds the same instance only once.
		final Set<Filter> list = new LinkedHashSet<Filter>();

		// now SLO filter
		list.add(new SingleSignOutFilter());

		// 认证CAS跳转(Filter)
		final AuthenticationFilter authenticationFilter = (AuthenticationFilter) wac
				.getBean("authenticationFilter");
		// The CAS filters below are set to ignore init configuration, so the init call in init
		// keeps their bean settings and does not re-read them from init parameters.
		authenticationFilter.setCasAuthAjaxContext(filterConfig
				.getInitParameter("casAuthAjaxContext"));// 去加载Ajax请求
		// 注入CAS配置参数
		authenticationFilter.setIgnoreInitConfiguration(true);
		list.add(authenticationFilter);

		// 票据验证
		final Cas20ProxyReceivingTicketValidationFilter validationFilter = (Cas20ProxyReceivingTicketValidationFilter) wac
				.getBean("validationFilter");
		// getBean throws if the storage bean is missing; the exception is swallowed and the
		// validator keeps its own storage.
		try {
			final ProxyGrantingTicketStorage grantingTicketStorage = (ProxyGrantingTicketStorage) wac
					.getBean("grantingTicketStorage");
			if (grantingTicketStorage != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("使用自定义缓存");
				}
				validationFilter
						.setProxyGrantingTicketStorage(grantingTicketStorage);
			}
		} catch (final BeansException e) {
		}

		validationFilter.setIgnoreInitConfiguration(true);
		// A non-blank validation context replaces the validator configured on the bean with a CAS
		// 2.0 validator built on that URL.
		if (StringUtils.isNotBlank(uaacConstant.getCasValidContext())) {
			@SuppressWarnings("deprecation")
			final Cas20ServiceTicketValidator cas20ServiceTicketValidator = new org.jasig.cas.client.validation.Cas20ServiceTicketValidator(
					uaacConstant.getCasValidContext());
			validationFilter.setTicketValidator(cas20ServiceTicketValidator);
		}
		list.add(validationFilter);

		// Placed after validation, so the assertion is available to the wrapper and decision
		// filters that follow.
		list.add(new AssertionThreadLocalFilter());

		list.add((Filter) wac.getBean("httpServletRequestWrapperFilter"));

		// 鉴权过滤器(拦截请求，判断用户权限)
		list.add((Filter) wac.getBean("decisionFilter"));

		// 根据用户类型判断权限过滤器
		if (StringUtils.isNotBlank(this.userTypeConfig)) {
			// A new instance is created here rather than taken from the context, so it gets its
			// settings only from init(filterConfig).
			list.add(new UserTypeFilter());
		}
		// 转换为数组
		return list.toArray(new Filter[0]);
	}
}
