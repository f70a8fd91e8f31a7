/*
 * A JSP tag that gates its body on the resource codes of the user cached for the current session.
 * The ifNotGranted, ifAllGranted and ifAnyGranted attributes are evaluated as EL and parsed from
 * comma lists into code sets. They are checked in that order, and any failed check returns
 * SKIP_BODY. The helpers copy collections into String sets, intersect them, and map the result
 * back to the user's codes.
 */
package com.iflytek.uaac.client.tags;

import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.client.util.ExpressionLanguageUtils;
import com.iflytek.uaac.common.domain.Resource;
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
 * 权限判断类
 */
public class ResourceTag extends TagSupport {

	private static final long serialVersionUID = -8657022676687545355L;
	
	/* 满足权限的(EL表达式)  */
	private String ifAllGranted = "";

	/* 满足其中之一权限(EL表达式) */
	private String ifAnyGranted = "";
	
	/* 不满足权限(EL表达式) */
	private String ifNotGranted = "";

	/**
	 * 进行权限控制
	 * 权限判断
	 */
	@Override
	public int doStartTag() throws JspException {
		
		// Without any attribute the tag has no rule to apply and hides its body.
		if(StringUtils.isBlank(ifAllGranted) && StringUtils.isBlank(ifAnyGranted) && StringUtils.isBlank(ifNotGranted)) {
			return Tag.SKIP_BODY;
		}
		
		List<Resource> resources = this.getPrincipalResources();
		List<String> lists =new ArrayList<String>();
		for(Resource resource :resources){
			lists.add(resource.getCode());
		}
		// Resources are reduced to their codes, so the String casts in the set helpers hold.
		Collection granted =lists;

		/* 判断 ifNotGranted 是否有权限  */
		String evaledIfNotGranted = ExpressionLanguageUtils.evaluateString( this.ifNotGranted );
		// If the user holds any resource named here, the body is hidden: {"r1","r2"} against
		// "r2,r3" meets on {"r2"}.
		if(evaledIfNotGranted != null && !"".equals(evaledIfNotGranted)) {
			
			Set grantedCopy = this.retainAll( granted, this.parseResourcesString( evaledIfNotGranted ) );
			if( !grantedCopy.isEmpty() ) {
				
				return Tag.SKIP_BODY;
			}
		}

		
		/* 判断 ifAllGranted 是否有权限  */
		String evaledIfAllGranted = ExpressionLanguageUtils.evaluateString( this.ifAllGranted );
		// containsAll needs every named resource, so {"r1","r2"} passes "r1, r2" and fails
		// "r1,r9".
		if( evaledIfAllGranted != null && !"".equals( evaledIfAllGranted ) && !granted.containsAll( this.parseResourcesString( evaledIfAllGranted ) ) ) {
			
			return Tag.SKIP_BODY;
		}

		/* 判断 ifAnyGranted 是否有权限  */
		String evaledIfAnyGranted = ExpressionLanguageUtils.evaluateString(this.ifAnyGranted);
		if(evaledIfAnyGranted != null && !"".equals(evaledIfAnyGranted) ) {
			
			// An empty intersection means none of the named resources is held, and the body is
			// hidden.
			Set grantedCopy = this.retainAll( granted, this.parseResourcesString( evaledIfAnyGranted ) );
			if( grantedCopy.isEmpty() ) {
				
				return Tag.SKIP_BODY;
			}
		}
		// No check failed by this point. If every attribute evaluated to blank, nothing was
		// required and the body is still skipped.
		if(StringUtils.isBlank( evaledIfAllGranted ) && StringUtils.isBlank( evaledIfAnyGranted ) && StringUtils.isBlank( evaledIfNotGranted )) {
			
			return Tag.SKIP_BODY;
		} else {
			
			return Tag.EVAL_BODY_INCLUDE;
		}
	}

	private List<Resource> getPrincipalResources() {
		HttpServletRequest request  = (HttpServletRequest)this.pageContext.getRequest();
		// The cached user is keyed by the session id alone, and no user or a null or empty
		// resource list yields an empty list.
		UserInfo currentUser =  ClientUserCache.getInstance().getClientUserCache(request.getSession().getId());
		if(currentUser == null){
			return Collections.emptyList();
		}
		//当前用户权限
		if(currentUser.getResourceList() != null && currentUser.getResourceList().size() >= 1){
			return currentUser.getResourceList();
		}else{
			return Collections.emptyList();	
		}
	}

	
	private Set parseResourcesString( String resourcesString ) {
		
		Set requiredResources = new HashSet();
		// Comma items are trimmed and cleared of tab, newline, return and form-feed characters,
		// and duplicates merge in the set.
		String[] resources = org.springframework.util.StringUtils.commaDelimitedListToStringArray( resourcesString );
		for( int i = 0; i < resources.length; i++ ) {
			
			String resource = resources[i].trim();
			resource = org.springframework.util.StringUtils.deleteAny( resource, "\t\n\r\f" );
			requiredResources.add(resource);
		}
		return requiredResources;
	}

	/**
	 * 求集合granted和required的交集
	 * @param granted   权限列表
	 * @param required   需要校验的页面权限
	 * @return
	 */
	private Set retainAll( Collection granted, Set required ) {
		
		Set grantedEntitys = this.resourcesToString(granted);
		Set requiredEntitys = this.resourcesToString(required);

		// The intersection runs on new sets, so the inputs stay unchanged.
		grantedEntitys.retainAll( requiredEntitys );

		return this.stringToResources(grantedEntitys,granted);
	}

	/**
	 * 将Collection里面的元素转成String集合
	 * @param c
	 * @return
	 */
	private Set resourcesToString( Collection c ) {
		
		Set target = new HashSet();
		for(Iterator iterator = c.iterator(); iterator.hasNext();) {
			
			// A non-String element throws ClassCastException.
			String resource = (String)iterator.next();
			target.add(resource);
		}
		return target;
	}

	/**
	 * Keeps each code of grantedResources that equals some code in granted. Since the input comes
	 * from granted, the result is the intersection itself.
	 */
	private Set stringToResources( Set grantedResources, Collection granted ) {
		
		Set target = new HashSet();
		for(Iterator iterator = grantedResources.iterator(); iterator.hasNext();) {
		
			String entity = (String)iterator.next();
			for(Iterator iter = granted.iterator(); iter.hasNext();) {
				String resource = (String)iter.next();
				if(resource.equals(entity)){
					target.add(resource);
				}
			}
			
		}
		
		return target;
	}

	public String getIfAllGranted() {
		return this.ifAllGranted;
	}

	public void setIfAllGranted(String ifAllGranted) throws JspException {
		this.ifAllGranted = ifAllGranted;
	}

	public String getIfAnyGranted() {
		return this.ifAnyGranted;
	}

	public void setIfAnyGranted(String ifAnyGranted) throws JspException {
		this.ifAnyGranted = ifAnyGranted;
	}

	public String getIfNotGranted() {
		return this.ifNotGranted;
	}

	public void setIfNotGranted(String ifNotGranted) throws JspException {
		this.ifNotGranted = ifNotGranted;
	}

}
