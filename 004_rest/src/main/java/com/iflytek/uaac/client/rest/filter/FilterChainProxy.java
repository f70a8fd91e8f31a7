/*
 * A servlet filter that reads client settings, configures the shared service context and runs a
 * fixed sequence of CAS and authorization filters on selected requests. init loads properties from
 * an external file or the classpath, copies them into a UaacConstant, passes it to
 * UaacServiceContext.init, then builds and initializes the inner filters. For each request,
 * doFilter asks isResource whether the path needs protection. Paths that do not need it go
 * straight to the container's chain; the others run through the inner filters via
 * VirtualFilterChain. init must come before doFilter and destroy, since both use the filter array
 * and settings it sets.
 */
package com.iflytek.uaac.client.rest.filter;

import com.iflytek.uaac.client.cache.ClientResourceCache;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.filter.AuthenticationFilter;
import com.iflytek.uaac.client.filter.DecisionFilter;
import com.iflytek.uaac.client.filter.FilterInvocation;
import com.iflytek.uaac.client.filter.UserTypeFilter;
import com.iflytek.uaac.client.filter.VirtualFilterChain;
import com.iflytek.uaac.client.rest.context.UaacServiceContext;
import com.iflytek.uaac.client.util.RegexUrlPathMatcher;
import com.iflytek.uaac.client.util.UrlMatcher;
import com.iflytek.uaac.client.util.UrlParamUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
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
import org.jasig.cas.client.session.SingleSignOutFilter;
import org.jasig.cas.client.util.AbstractConfigurationFilter;
import org.jasig.cas.client.util.AssertionThreadLocalFilter;
import org.jasig.cas.client.util.HttpServletRequestWrapperFilter;
import org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter;
import org.jasig.cas.client.validation.Cas20ServiceTicketValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterChainProxy extends AbstractConfigurationFilter {

	Logger logger = LoggerFactory.getLogger(FilterChainProxy.class);

	/**
	 * Inner filters in run order, null until init or setUaacConstant builds them.
	 */
	private Filter[] filters;

	/**
	 * One shared matcher, used for every pattern test in isResource.
	 */
	private UrlMatcher urlMatcher = new RegexUrlPathMatcher();

	private UaacConstant uaacConstant;

	private String casAuthAjaxContext;
	
	/**
	 * Only whether this init parameter is blank matters here: a non-blank value adds a
	 * UserTypeFilter.
	 */
	private String userTypeConfig;

	@Override
	public void destroy() {
		// Destroys each non-null inner filter in the same order in which they run.
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Destroying Filter defined " + "in ApplicationContext: '" + filters[i].toString() + "'");
				}

				filters[i].destroy();
			}
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		final HttpServletRequest httpRequest = (HttpServletRequest) request;
		// The P3P header is set on every HTTP response, including those that skip the inner
		// filters.
		if (response instanceof HttpServletResponse) {
			((HttpServletResponse) response).setHeader("P3P", "CP=CAO PSA OUR IDC DSP COR ADM DEVi TAIi PSD IVAi IVDi CONi HIS IND CNT");
		}
		// Paths that isResource rejects bypass every inner filter, the CAS login filter included.
		if(!isResource(httpRequest.getServletPath())) {
			chain.doFilter(request, response);
			return;
		}
		
		FilterInvocation fi = new FilterInvocation(request, response, chain);
		if (filters.length == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(fi.getRequestUrl() + " has an empty filter list");
			}

			chain.doFilter(request, response);
			return;
		}

		// VirtualFilterChain receives the invocation, which carries the container's chain,
		// together with the filter array.
		VirtualFilterChain virtualFilterChain = new VirtualFilterChain(fi, filters);
		virtualFilterChain.doFilter(fi.getRequest(), fi.getResponse());
	}

	private boolean isResource(String url) {
		// With SSO authority, a path is protected only if it matches a key of the resource cache.
		// Each key goes through UrlParamUtil.getResourceUrl and is compiled on every test, then
		// matched against the path from UrlParamUtil.getUrl; the first match returns true. An
		// empty cache lets every path bypass the chain.
		if (uaacConstant.isUseSsoAuthority()) {
			Iterator<String> ite = ClientResourceCache.getAllClientResourceCache().keySet().iterator();
			String resURL;
			while (ite.hasNext()) {
				resURL = ite.next();
				if (urlMatcher.pathMatchesUrl(urlMatcher.compile(UrlParamUtil.getResourceUrl(resURL)), UrlParamUtil.getUrl(url))) {
					return true;
				}
			}
			return false;
		} else {
			// Without SSO authority, a path bypasses the chain only when it matches a
			// comma-separated noAuthorizationUrls pattern. When authorizationUrls is set, only a
			// path matching one of its patterns goes through the chain; else every other path does.
			if (StringUtils.isNotBlank(uaacConstant.getNoAuthorizationUrls())) {
				String[] urls = StringUtils.split(uaacConstant.getNoAuthorizationUrls(), ",");
				for (String pattern : urls) {
					if (urlMatcher.pathMatchesUrl(urlMatcher.compile(UrlParamUtil.getResourceUrl(pattern)), UrlParamUtil.getUrl(url))) {
						return false;
					}
				}
			}
			if (StringUtils.isNotBlank(uaacConstant.getAuthorizationUrls())) {
				String[] urls = StringUtils.split(uaacConstant.getAuthorizationUrls(), ",");
				for (String pattern : urls) {
					if (urlMatcher.pathMatchesUrl(urlMatcher.compile(UrlParamUtil.getResourceUrl(pattern)), UrlParamUtil.getUrl(url))) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// A fresh local constant is filled in and stored in the field only after
		// UaacServiceContext.init has received it.
		UaacConstant uaacConstant = new UaacConstant();
		Properties properties = new Properties();
		userTypeConfig = filterConfig.getInitParameter("userTypeConfig");
		String uaacConfig = filterConfig.getInitParameter("uaac-config");
		// Sources are tried in this order: the file named by the uaac-config init parameter, then
		// uaac-client-rest.xml on the classpath, then uaac-client-rest.properties on the
		// classpath. Each later source is tried only while nothing has loaded yet. A path ending
		// in xml is read as XML properties, and any other path as key=value text.
		if(StringUtils.isNotBlank(uaacConfig)) {
			try (InputStream in = new FileInputStream(uaacConfig)) {
				if(uaacConfig.endsWith("xml")) {
					properties.loadFromXML(in);
				}else {
					properties.load(in);
				}
			} catch (InvalidPropertiesFormatException e) {
				logger.warn("外部配置文件格式错误：" + uaacConfig);
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				logger.warn("外部配置文件不存在：" + uaacConfig);
				e.printStackTrace();
			} catch (IOException e) {
				logger.warn("外部配置文件读取错误：" + uaacConfig);
				e.printStackTrace();
			}
		}
		if(properties.isEmpty()) {
			URL url = this.getClass().getClassLoader().getResource("uaac-client-rest.xml");
			try {
				if (url != null) {
					// Try-with-resources closes the classpath stream even when parsing throws.
					try (InputStream in = url.openStream()) {
						properties.loadFromXML(in);
					}
				}
			} catch (InvalidPropertiesFormatException e) {
				logger.warn("类路径中配置文件格式错误：uaac-client-rest.xml");
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				logger.warn("类路径中配置文件不存在：uaac-client-rest.xml");
				e.printStackTrace();
			} catch (IOException e) {
				logger.warn("类路径中配置文件读取错误：uaac-client-rest.xml");
				e.printStackTrace();
			} catch (Exception e) {
				logger.warn("类路径中配置文件读取错误：uaac-client-rest.xml");
				e.printStackTrace();
			}
		}
		if(properties.isEmpty()) {
			URL url = this.getClass().getClassLoader().getResource("uaac-client-rest.properties");
			try {
				if (url != null) {
					try (InputStream in = url.openStream()) {
						properties.load(in);
					}
				}
			} catch (InvalidPropertiesFormatException e) {
				logger.warn("类路径中配置文件格式错误：uaac-client-rest.properties");
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				logger.warn("类路径中配置文件不存在：uaac-client-rest.properties");
				e.printStackTrace();
			} catch (IOException e) {
				logger.warn("类路径中配置文件读取错误：uaac-client-rest.properties");
				e.printStackTrace();
			} catch (Exception e) {
				logger.warn("类路径中配置文件读取错误：uaac-client-rest.properties");
				e.printStackTrace();
			}
		}
		// Even when every source failed, init goes on, and each setting below becomes null or its
		// default.
		if(properties.isEmpty()) {
			logger.error("uaac-client配置文件加载失败！");
		}
		uaacConstant.setAppAuthCode(properties.getProperty("uaac.client.appAuthCode"));
		uaacConstant.setAppCode(properties.getProperty("uaac.client.appCode"));
		uaacConstant.setAppSecurityCode(properties.getProperty("uaac.client.appSecurityCode"));
		uaacConstant.setCasClientContext(properties.getProperty("cas.client.context"));
		uaacConstant.setCasContext(properties.getProperty("cas.context"));
		uaacConstant.setCasValidContext(properties.getProperty("cas.valid.context"));
		uaacConstant.setCasContextLogin(properties.getProperty("cas.context.login"));
		// The defaults are a logout path of /logout and both SSO flags false. Boolean.valueOf
		// yields true only for the text true, in any letter case, so a value such as yes turns a
		// flag off.
		uaacConstant.setCasContextLogout(properties.getProperty("cas.context.logout", "/logout"));
		uaacConstant.setResturl(properties.getProperty("uaac.service.url"));
		uaacConstant.setSignVerrifyurl(properties.getProperty("uaac.service.signVerrifyurl"));
		uaacConstant.setUseSsoAuthority(Boolean.valueOf(properties.getProperty("uaac.useSso.Authority", "false")));
		uaacConstant.setUseSsoAuthentication(Boolean.valueOf(properties.getProperty("uaac.useSso.Authentication", "false")));
		uaacConstant.setAuthorizationUrls(properties.getProperty("uaac.authorizationUrls"));
		uaacConstant.setNoAuthorizationUrls(properties.getProperty("uaac.noAuthorizationUrls"));
		// servicecontext初始化
		UaacServiceContext.init(uaacConstant);
		// 初始化本地常量
		this.uaacConstant = uaacConstant;
		// The AJAX context must be read here, before obtainAllDefinedFilters copies it into
		// AuthenticationFilter.
		casAuthAjaxContext = filterConfig.getInitParameter("casAuthAjaxContext");
		// Each inner filter is initialized with this proxy's FilterConfig. The CAS filters are
		// told to ignore init configuration, so their settings come from the setters in
		// obtainAllDefinedFilters.
		filters = obtainAllDefinedFilters(uaacConstant);
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Initializing Filter defined " + "in ApplicationContext: '" + filters[i].toString() + "'");
				}

				filters[i].init(filterConfig);
			}
		}
	}

	private Filter[] obtainAllDefinedFilters(UaacConstant uaacConstant) {
		// A LinkedHashSet keeps insertion order, which is the run order: single sign-out, CAS
		// authentication, ticket validation, assertion thread-local, request wrapper, then the
		// optional decision and user-type filters. Every entry is a new instance, so nothing is
		// dropped as a duplicate.
		Set<Filter> list = new LinkedHashSet<Filter>();
		// 单点登出
		list.add(new SingleSignOutFilter());
		// cas认证入口过滤器
		AuthenticationFilter filter = new AuthenticationFilter();
		// The login URL is the plain concatenation of the two settings; for example, a context of
		// /cas and a login of /login give /cas/login. No slash is inserted, and a null part
		// becomes the text null.
		filter.setCasServerLoginUrl(uaacConstant.getCasContext() + uaacConstant.getCasContextLogin());
		filter.setServerName(uaacConstant.getCasClientContext());
		filter.setCasAuthAjaxContext(casAuthAjaxContext);
		filter.setIgnoreInitConfiguration(true);
		list.add(filter);
		// cas代理认证过滤器
		Cas20ProxyReceivingTicketValidationFilter validationFilter = new Cas20ProxyReceivingTicketValidationFilter();
		validationFilter.setUseSession(true);
		validationFilter.setServerName(uaacConstant.getCasClientContext());
		validationFilter.setRedirectAfterValidation(true);
		// Sets the validation filter's periodic cleanup interval to 60000 ms, which is one minute.
		validationFilter.setMillisBetweenCleanUps(60000);
		validationFilter.setIgnoreInitConfiguration(true);
		Cas20ServiceTicketValidator cas20ServiceTicketValidator = null;
		// Ticket validation uses cas.valid.context when it is set, and otherwise falls back to
		// cas.context, the same base used for the login URL.
		if (StringUtils.isNotBlank(uaacConstant.getCasValidContext())) {
			cas20ServiceTicketValidator = new Cas20ServiceTicketValidator(uaacConstant.getCasValidContext());
		}else {
			cas20ServiceTicketValidator = new Cas20ServiceTicketValidator(uaacConstant.getCasContext());
		}
		validationFilter.setTicketValidator(cas20ServiceTicketValidator);
		list.add(validationFilter);
		// cas认证过滤器
		list.add(new AssertionThreadLocalFilter());
		list.add(new HttpServletRequestWrapperFilter());
		// DecisionFilter is added only with SSO authority. It uses the context's shared constant
		// and services, so UaacServiceContext.init must already have run.
		if (uaacConstant.isUseSsoAuthority()) {
			DecisionFilter decisionFilter = new DecisionFilter();
			decisionFilter.setUaacConstant(UaacServiceContext.getUaacConstant());
			decisionFilter.setUaacService(UaacServiceContext.getUaacService());
			decisionFilter.setUserService(UaacServiceContext.getUserService());
			list.add(decisionFilter);
		}
		if(StringUtils.isNotBlank(userTypeConfig)) {
			list.add(new UserTypeFilter());
		}
		return list.toArray(new Filter[]{});
	}

	public UaacConstant getUaacConstant() {
		return uaacConstant;
	}

	/**
	 * Replaces the configuration, re-runs UaacServiceContext.init and rebuilds the filter list.
	 * The AJAX context and user-type setting read by an earlier init are reused as they are.
	 */
	public void setUaacConstant(UaacConstant uaacConstant) {
		this.uaacConstant = uaacConstant;
		UaacServiceContext.init(uaacConstant);
		filters = obtainAllDefinedFilters(uaacConstant);
	}

}
