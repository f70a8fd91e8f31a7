/*
 * Servlet filter that decides for each request whether the session's user may reach the servlet
 * path, passing allowed requests down the chain and answering 403 otherwise. It first honors the
 * shared useSsoAuthority switch, then gets the user from ClientUserCache by session id, loading it
 * through UaacService on a miss and caching it under session id and login name. Paths matching the
 * authentication-only resource cache pass at once; otherwise the codes of every matching protected
 * resource are gathered and compared with the codes of the user's resources. uaacConstant must be
 * set before any request, since doFilter reads it first.
 */
package com.iflytek.uaac.client.filter;

import com.iflytek.uaac.client.cache.ClientResourceCache;
import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.service.UaacService;
import com.iflytek.uaac.client.service.UserService;
import com.iflytek.uaac.client.util.RegexUrlPathMatcher;
import com.iflytek.uaac.client.util.UrlMatcher;
import com.iflytek.uaac.client.util.UrlParamUtil;
import com.iflytek.uaac.common.domain.Resource;
import com.iflytek.uaac.common.domain.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DecisionFilter implements Filter{
	
	protected final Log log = LogFactory.getLog(getClass());

	private UaacConstant uaacConstant;
	private UserService userService;
	private UaacService uaacService;
	
	/**
	 * One matcher is shared by all requests; every resource pattern is compiled again on each
	 * match call in doFilter.
	 */
	private UrlMatcher urlMatcher = new RegexUrlPathMatcher();
	
	@Override
	public void destroy() {
	}

	@Override
	public final void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		// getSession(false) never creates a session, so a request without one is refused below
		// rather than given a fresh empty session.
		HttpSession session = request.getSession(false);
		String reqUrl = request.getServletPath();
		// 未启用资源访问认证则直接放行
		if(!uaacConstant.isUseSsoAuthority()) {
			filterChain.doFilter(request, response);
			return ;
		}
		// Reached only when authority checking is on; without a session there is no user to look
		// up.
		if(session == null){
			response.sendError(HttpServletResponse.SC_FORBIDDEN,"无权访问");
			return;
		}
		// A cache hit skips the service call and only refreshes the user's last-use time.
		UserInfo userInfo = ClientUserCache.getInstance().getClientUserCache(session.getId());
		
		if(userInfo == null){
			System.out.println("userLoginId:"+uaacService.getCurrentUserId(session));
			userInfo = uaacService.getCurrentUserInfo(session);
			// The lookup result is stored under the session id even when it is null, while the
			// login-name entry is added only for a real user.
			ClientUserCache.getInstance().addClientUserCache(session.getId(), userInfo);
			if(userInfo != null){
				ClientUserCache.getInstance().addClientUserCache(userInfo.getLoginName(), userInfo);
			}
		}else{
			userInfo.setLastUseTime(new Date().getTime());
		}
		
		Map<String, String[]> params = request.getParameterMap();
		
		// A null user or null servlet path skips every check and falls through to the 403 at the
		// end.
		if(userInfo != null && reqUrl != null){
			//获取不需要授权的容器资源地址
			Map<String, String> allAuthenticationResourceMap = ClientResourceCache.getAllAuthenticationResourceCache();
			for(String resourceUrl : allAuthenticationResourceMap.keySet()){
				// The first authentication-only pattern that matches lets the request through with
				// no code check at all.
				if(urlMatcher.pathMatchesUrl(urlMatcher.compile(UrlParamUtil.getResourceUrl(resourceUrl)), UrlParamUtil.getUrl(reqUrl))){
					filterChain.doFilter(request, response);
					return;
				}
			}
			
			List<Resource> resourceList = userInfo.getResourceList();
			List<String> hasAuths = new ArrayList<String>(); //本身有的权限标识
			List<String> needAuths = new ArrayList<String>(); //可以访问所需的权限标识
			//添加用户的权限标识列表
			if(resourceList != null){
				for(Resource r : resourceList){
					hasAuths.add(r.getCode());
				}
			}
			//获取服务器上所有受保护的资源信息
			Map<String, String> allResourceMap = ClientResourceCache.getAllClientResourceCache();
			Iterator<String> resourceIterator = allResourceMap.keySet().iterator();
			while(resourceIterator.hasNext()){
				String key = resourceIterator.next();
				// The value is a comma-separated list of authority codes; entries whose value is
				// blank are skipped entirely.
				String codes = allResourceMap.get(key);
				if(StringUtils.isNotBlank(codes)){
					//使用regex url验证
					if(urlMatcher.pathMatchesUrl(urlMatcher.compile(UrlParamUtil.getResourceUrl(key)), UrlParamUtil.getUrl(reqUrl))){
						//----是否获取到具体的action方法的参数列表
						Map<String, String> resourceParams = UrlParamUtil.getResourceParamMap(key);
						//如果是路径拦截，则需要判定参数完全匹配.
						if(!resourceParams.isEmpty()){
							// Only the first value of each same-named request parameter is
							// compared, and one missing or different value drops this resource;
							// e.g. resource param method=save passes method=save&method=del but
							// fails method=del.
							boolean paramCheck = true;
							for(String paraName : resourceParams.keySet()){
								String[] param = params.get(paraName);
								if(param == null || param.length == 0 || !StringUtils.equals(param[0], resourceParams.get(paraName))){
									paramCheck = false;
									break;
								}
							}
							//通过功能点参数检查
							if(paramCheck){
								// Codes are not trimmed after splitting, so "a, b" yields " b",
								// which must equal a user's code exactly.
								for(String code : codes.split(",")){
									needAuths.add(code);
								}
							}
						}else{
							//如果只是url按钮级别的控制则无需判断参数是否一致
							for(String code : codes.split(",")){
								needAuths.add(code);
							}
						}
					}	
				}
			}
			//用户拥有任一所需权限标识即放行
			for(String business : needAuths){
				// One shared code is enough; if no protected resource matched, needAuths is empty
				// and the request is refused, so unlisted paths are blocked.
				if(hasAuths.contains(business)){
					filterChain.doFilter(request, response);
					return;
				}
			}
		} 
		//=======日志
		if(log.isDebugEnabled()){
			log.debug("用户无权访问该页面"+(userInfo != null ? userInfo.getLoginName() : "")+reqUrl);
		}
		// Sent for every path that did not return earlier: no user, no matching resource, or no
		// shared code.
		response.sendError(HttpServletResponse.SC_FORBIDDEN,"无权访问");
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		log.info("DecisionFilter:"+new Date());
	}

	/**
	 * getter && setter stuff
	 */
	
	public UaacConstant getUaacConstant() {
		return uaacConstant;
	}

	public void setUaacConstant(UaacConstant uaacConstant) {
		this.uaacConstant = uaacConstant;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}
	
	public UaacService getUaacService() {
		return uaacService;
	}

	public void setUaacService(UaacService uaacService) {
		this.uaacService = uaacService;
	}

	
}
