/*
 * Servlet filter that limits which user types may pass, from a comma-separated userTypeConfig init
 * parameter. init splits the parameter into userTypes; doFilter reads the CAS assertion stored
 * under UaacConstant.CONST_CAS_ASSERTION and compares its principal's UserType attribute with that
 * list. Requests pass when no types are configured, no assertion is stored, or the attribute is
 * missing; a listed type passes and any other type gets a RuntimeException.
 */
package com.iflytek.uaac.client.filter;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jasig.cas.client.validation.Assertion;

import com.iflytek.uaac.client.constant.UaacConstant;

public class UserTypeFilter implements Filter {

	protected final Log log = LogFactory.getLog(getClass());

	private String[] userTypes = new String[0] ;

	@Override
	public void destroy() {}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpSession session = ((HttpServletRequest) request).getSession();
		Assertion assertion = session != null ? (Assertion)session.getAttribute(UaacConstant.CONST_CAS_ASSERTION) : null ;
		
		if (userTypes.length == 0) {
			chain.doFilter(request, response);
		} else if(assertion != null){
			Map<String,Object> attrs = assertion.getPrincipal().getAttributes() ;
			if(attrs.get("UserType") == null) {
				chain.doFilter(request, response);
			} else if(isContain(attrs.get("UserType"))) {
				chain.doFilter(request, response);
			}else {
				throw new RuntimeException("不支持的用户类型!");
			}
		} else {
			chain.doFilter(request, response);
		}
	}

	/**
	 * 判断传入类型是否是需要登陆的用户类型
	 * @param userType
	 * @return
	 */
	public boolean isContain(Object userType) {
		for(int i=0;i<userTypes.length;i++) {
			// Compared by equals against each configured string, so a non-String attribute, a case
			// difference or extra spaces never match; config "A, B" stores " B".
			if(userType.equals(userTypes[i])) {
				return true ;
			}
		}
		return false ;
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String userTypeConfig = filterConfig.getInitParameter("userTypeConfig");
		if(StringUtils.isNotBlank(userTypeConfig)) {
			// Left as the empty array when the parameter is blank, which makes doFilter pass every
			// request.
			this.userTypes = userTypeConfig.split(",");
		}
	}

}
