/*
 * Lets a request through when its existing session holds a CAS assertion or when it carries a
 * ticket parameter, and otherwise redirects it: Ajax requests go to casAuthAjaxContext when that
 * is set, and all others go to the CAS login url with the current service url attached. The two
 * urls come from filter init parameters in initInternal or from the setters, and init requires the
 * login url before filtering starts.
 */
package com.iflytek.uaac.client.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.util.CommonUtils;
import org.jasig.cas.client.validation.Assertion;

/**
 * CAS认证入口过滤器：未登录且未携带票据的请求重定向到CAS登录地址，
 * Ajax请求在配置了casAuthAjaxContext时转到该地址。
 */
public class AuthenticationFilter extends AbstractCasFilter {

	/* CAS登录地址 */
	private String casServerLoginUrl;

	/* Ajax请求未登录时的跳转地址 */
	private String casAuthAjaxContext;

	@Override
	protected void initInternal(FilterConfig filterConfig) throws ServletException {
		// When init configuration is ignored, the urls must be supplied through the setters
		// instead, or the check in init fails.
		if (!isIgnoreInitConfiguration()) {
			super.initInternal(filterConfig);
			setCasServerLoginUrl(getPropertyFromInitParams(filterConfig, "casServerLoginUrl", null));
			setCasAuthAjaxContext(getPropertyFromInitParams(filterConfig, "casAuthAjaxContext", null));
		}
	}

	@Override
	public void init() {
		super.init();
		// A missing login url stops startup here rather than producing broken redirects on each
		// request.
		CommonUtils.assertNotNull(this.casServerLoginUrl, "casServerLoginUrl cannot be null.");
	}

	public final void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		// Passing false avoids creating a session just to look for an assertion.
		HttpSession session = request.getSession(false);
		Assertion assertion = session != null ? (Assertion) session.getAttribute(CONST_CAS_ASSERTION) : null;
		if (assertion != null) {
			filterChain.doFilter(request, response);
			return;
		}
		String ticket = CommonUtils.safeGetParameter(request, getArtifactParameterName());
		// The ticket is passed on without being checked here, so validating it is left to the rest
		// of the chain.
		if (CommonUtils.isNotBlank(ticket)) {
			filterChain.doFilter(request, response);
			return;
		}
		// Ajax is recognised only by the X-Requested-With header, and a blank casAuthAjaxContext
		// sends Ajax calls to the login redirect as well.
		if (StringUtils.isNotBlank(casAuthAjaxContext) && "XMLHttpRequest".equals(request.getHeader("X-Requested-With"))) {
			response.sendRedirect(casAuthAjaxContext);
			return;
		}
		String serviceUrl = constructServiceUrl(request, response);
		// Renew and gateway are both false, so the login url gets only the service parameter,
		// which carries the encoded service url.
		String urlToRedirectTo = CommonUtils.constructRedirectUrl(casServerLoginUrl, getServiceParameterName(), serviceUrl, false, false);
		response.sendRedirect(urlToRedirectTo);
	}

	public final void setCasServerLoginUrl(String casServerLoginUrl) {
		this.casServerLoginUrl = casServerLoginUrl;
	}

	public final void setCasAuthAjaxContext(String casAuthAjaxContext) {
		this.casAuthAjaxContext = casAuthAjaxContext;
	}
}
