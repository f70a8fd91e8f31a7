/*
 * A JSP tag that shows its body only when the current user's authority codes meet its
 * ifNotGranted, ifAllGranted and ifAnyGranted conditions. The user is read from the
 * ClientUserCache singleton by session id, and each authority is reduced to its code. Each
 * attribute is evaluated as an EL expression and split on commas into a set of codes. The checks
 * then run in order: not, all, any, and the first one that fails skips the body. The private set
 * helpers turn collections into String sets and intersect them.
 */
package com.iflytek.uaac.client.tags;

import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.client.util.ExpressionLanguageUtils;
import com.iflytek.uaac.common.domain.Authority;
import com.iflytek.uaac.common.domain.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;

/**
 * 功能权限标签类
 */
public class AuthorizeTag extends TagSupport {
	
	private static final long serialVersionUID = 1605559159365259089L;

	/* 满足功能权限的 EL 表达式  */
	private String ifAllGranted = "";

	/* 满足其中之一的功能权限的 EL 表达式  */
	private String ifAnyGranted = "";
	
	/* 不满足功能权限的 EL 表达式  */
	private String ifNotGranted = "";

	/**
	 * 进行权限判断
	 */
	@Override
	public int doStartTag() throws JspException {
		
		// With no attribute there is nothing to test, so the body is hidden without reading the
		// session or the cache.
		if(StringUtils.isBlank( this.ifAllGranted ) && StringUtils.isBlank( this.ifAnyGranted ) && StringUtils.isBlank( this.ifNotGranted )) {
			
			return Tag.SKIP_BODY;
		}
		
		List<Authority> authorities = this.getPrincipalAuthorities();
		List<String> lists =new ArrayList<String>();
		for(Authority auth :authorities){
			lists.add(auth.getCode());
		}
		// granted holds only String codes, which is what makes the String casts in the helpers
		// below hold.
		Collection granted =lists;
		
		/* 判断 ifNotGranted 是否有权限  */
		String evaledIfNotGranted = ExpressionLanguageUtils.evaluateString( this.ifNotGranted );
		if( evaledIfNotGranted != null && !"".equals( evaledIfNotGranted ) ) {
			
			// Any overlap with the forbidden codes hides the body: held {"a","b"} and ifNotGranted
			// "b,c" intersect to {"b"}.
			Set grantedCopy = this.retainAll( granted, this.parseAuthoritiesString( evaledIfNotGranted ) );
			if( !grantedCopy.isEmpty() ) {
				
				return Tag.SKIP_BODY;
			}
		}

		/* 判断 ifAllGranted 是否有权限  */
		String evaledIfAllGranted = ExpressionLanguageUtils.evaluateString( this.ifAllGranted );
		// Every listed code must be held, so held {"a","b"} passes "a, b" but fails "a,c".
		if(evaledIfAllGranted != null && !"".equals(evaledIfAllGranted) && !granted.containsAll(this.parseAuthoritiesString( evaledIfAllGranted ))) {
			return Tag.SKIP_BODY;
		}

		/* 判断 ifAnyGranted 是否有权限  */
		String evaledIfAnyGranted = ExpressionLanguageUtils.evaluateString( this.ifAnyGranted );
		if( evaledIfAnyGranted != null && !"".equals( evaledIfAnyGranted ) ) {
			
			// At least one listed code must be held, and an empty intersection hides the body.
			Set grantedCopy = this.retainAll( granted, this.parseAuthoritiesString( evaledIfAnyGranted ) );
			if( grantedCopy.isEmpty() ) {
				
				return Tag.SKIP_BODY;
			}			
		}		
		
		// Reached only when no check failed. If the attributes were set but all evaluated to
		// blank, no condition applied and the body stays hidden.
		if(StringUtils.isBlank( evaledIfAllGranted ) && StringUtils.isBlank( evaledIfAnyGranted ) && StringUtils.isBlank( evaledIfNotGranted )) {
			
			return Tag.SKIP_BODY;
		} else {
			
			return Tag.EVAL_BODY_INCLUDE;
		}
	}

	/**
	 * 获取当前用户的功能权限列表
	 * @return
	 */
	private List<Authority> getPrincipalAuthorities() {
		
		// request.getSession() creates a session when none exists. A user missing from the cache
		// gives an empty list, so any non-empty ifAllGranted or ifAnyGranted check then fails.
		HttpServletRequest request  = (HttpServletRequest)this.pageContext.getRequest();
		UserInfo currentUser =  ClientUserCache.getInstance().getClientUserCache(request.getSession().getId());
		if(currentUser == null){//当前用户不存在
			return Collections.emptyList();
		}
		//当前用户功能权限
		if(currentUser.getAuthorityList() != null && currentUser.getAuthorityList().size() >= 1){
			return currentUser.getAuthorityList();
		}else{
			return Collections.emptyList();	
		}
	}

	/**
	 * 解析逗号分隔的功能权限字符串为功能权限code集合
	 * @param authorizationsString
	 * @return
	 */
	private Set parseAuthoritiesString( String authorizationsString ) {
		
		Set requiredAuthorities = new HashSet();
		// The string is split on commas, then each item is trimmed and stripped of tab, newline,
		// return and form-feed characters anywhere inside it. Duplicates collapse in the set, so
		// "a, b,a" gives {"a","b"}.
		String[] authorities = org.springframework.util.StringUtils.commaDelimitedListToStringArray( authorizationsString );
		for( int i = 0; i < authorities.length; i++ ) {
			
			String authority = authorities[i].trim();
			authority = org.springframework.util.StringUtils.deleteAny( authority, "\t\n\r\f" );
			requiredAuthorities.add(authority);
		}
		return requiredAuthorities;
	}

	
	/**
	 * 求集合granted和required的交集
	 * @param granted   功能权限列表
	 * @param required   需要校验的页面功能权限列表
	 * @return
	 */
	private Set retainAll( Collection granted, Set required ) {
		
		Set grantedEntitys = this.authoritiesToString( granted );
		Set requiredEntitys = this.authoritiesToString( required );

		// The intersection works on fresh copies, so neither the caller's list nor the parsed set
		// is changed.
		grantedEntitys.retainAll(requiredEntitys);

		// Each common code is mapped back to the equal element of granted, and with String
		// elements the result equals the intersection.
		return this.stringToAuthorities( grantedEntitys, granted );	}

	
	/**
	 * 将Collection里面的元素转成String集合
	 * @param c
	 * @return
	 */
	private Set authoritiesToString( Collection c ) {
		
		Set target = new HashSet();
		
		for(Iterator iterator = c.iterator(); iterator.hasNext();) {
		
			// Elements must be Strings, and any other type throws ClassCastException.
			String authority = (String)iterator.next();
			target.add(authority);
		}
		return target;
	}

	/**
	 * 从当前用户所有的权限中取出交集里的权限
	 * @param grantedAuthorities
	 * @param granted
	 * @return
	 */
	private Set stringToAuthorities( Set grantedAuthorities, Collection granted ) {
		
		Set target = new HashSet();
		
		for(Iterator iterator = grantedAuthorities.iterator(); iterator.hasNext();) {
		
			String entity = (String)iterator.next();
			for(Iterator iter = granted.iterator(); iter.hasNext();) {
				
				String authority = (String)iter.next();
				// Adding to a set keeps a code once even if granted lists it twice.
				if(authority.equals(entity)){
					target.add(authority);
				}
			}
			
		}
		return target;
	}
	
	//===============================成员变量setter and getter======================================
	
	public String getIfAllGranted() {
		return this.ifAllGranted;
	}

	public void setIfAllGranted( String ifAllGranted ) throws JspException {
		this.ifAllGranted = ifAllGranted;
	}

	public String getIfAnyGranted() {
		return this.ifAnyGranted;
	}

	public void setIfAnyGranted( String ifAnyGranted ) throws JspException {
		this.ifAnyGranted = ifAnyGranted;
	}

	public String getIfNotGranted() {
		return this.ifNotGranted;
	}

	public void setIfNotGranted(String ifNotGranted) throws JspException {
		this.ifNotGranted = ifNotGranted;
	}

}
