/*
 * A JSP tag that includes its body only when the group codes of the current session's cached user
 * satisfy the ifNotGranted, ifAllGranted and ifAnyGranted attributes. Each attribute is evaluated
 * as EL and parsed from a comma list into a code set. The sets are tested in the order forbidden,
 * all-required, any-required, and the first failure skips the body. A non-blank result from every
 * test includes the body.
 */
package com.iflytek.uaac.client.tags;

import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.client.util.ExpressionLanguageUtils;
import com.iflytek.uaac.common.domain.Group;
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
 * 用户分组标签类
 */
public class GroupTag extends TagSupport {

	private static final long serialVersionUID = -5077788501581421919L;
	
	/* 满足用户分组的(EL表达式)  */
	private String ifAllGranted = "";

	/* 满足其中之一用户分组(EL表达式) */
	private String ifAnyGranted = "";
	
	/* 不满足用户分组(EL表达式) */
	private String ifNotGranted = "";

	/**
	 * 进行用户组控制
	 * 用户分组判断
	 */
	@Override
	public int doStartTag() throws JspException {
		
		// All three attributes blank means no rule at all, and the body is then skipped.
		if(StringUtils.isBlank(ifAllGranted) && StringUtils.isBlank(ifAnyGranted) && StringUtils.isBlank(ifNotGranted)) {
			
			return Tag.SKIP_BODY;
		}

		List<Group> groups = this.getPrincipalGroups();
		List<String> lists =new ArrayList<String>();
		for(Group group :groups){
			lists.add(group.getCode());
		}
		// Only the group codes are compared, never the Group objects themselves.
		Collection granted =lists;

		/* 判断 ifNotGranted 是否有权限  */
		String evaledIfNotGranted = ExpressionLanguageUtils.evaluateString(this.ifNotGranted);
		// Unlike the all and any checks, this uses isNotBlank, so a whitespace-only result counts
		// as no condition.
		if(StringUtils.isNotBlank(evaledIfNotGranted)) {
			
			// Holding even one listed group hides the body: groups {"g1","g2"} against "g2"
			// intersect to {"g2"}.
			Set grantedCopy = this.retainAll(granted, this.parseGroupsString(evaledIfNotGranted));
			if (!grantedCopy.isEmpty()) {
				
				return Tag.SKIP_BODY;
			}
		}

		/* 判断 ifAllGranted 是否有权限  */
		String evaledIfAllGranted = ExpressionLanguageUtils.evaluateString( this.ifAllGranted );
		// Every parsed group must be among the user's codes, so "g1" passes for {"g1","g2"} and
		// "g1,g3" does not.
		if( evaledIfAllGranted != null && !"".equals( evaledIfAllGranted ) && !granted.containsAll( this.parseGroupsString( evaledIfAllGranted ) ) ) {
			
			return Tag.SKIP_BODY;
		}

		/* 判断 ifAnyGranted 是否有权限  */
		String evaledIfAnyGranted = ExpressionLanguageUtils.evaluateString( this.ifAnyGranted );
		if( evaledIfAnyGranted != null && !"".equals( evaledIfAnyGranted ) ) {
			
			// The body is hidden unless the user shares at least one group with the list.
			Set grantedCopy = this.retainAll( granted, this.parseGroupsString( evaledIfAnyGranted ) );
			if( grantedCopy.isEmpty() ) {
				return Tag.SKIP_BODY;
			}
		}
		// Only passing checks lead here. Attributes whose EL evaluated to blank leave no condition
		// applied, so the body is skipped.
		if(StringUtils.isBlank( evaledIfAllGranted ) && StringUtils.isBlank( evaledIfAnyGranted ) && StringUtils.isBlank( evaledIfNotGranted )) {
			
			return Tag.SKIP_BODY;
		} else {
			
			return Tag.EVAL_BODY_INCLUDE;
		}
	}
	
	/**
	 * 获取当前用户所在的分组 
	 * @return
	 */
	private List<Group> getPrincipalGroups() {
		HttpServletRequest request  = (HttpServletRequest)this.pageContext.getRequest();
		
		// The cache is looked up by the bare session id, and a missing user or a null or empty
		// group list both give an empty list.
		UserInfo currentUser =  ClientUserCache.getInstance().getClientUserCache(request.getSession().getId());
		if(currentUser == null){
			return Collections.emptyList();
		}
		//当前用户所在分组
		if(currentUser.getGroupList() != null && currentUser.getGroupList().size() >= 1){
			return currentUser.getGroupList();
		}else{
			return Collections.emptyList();	
		}
	}

	/**
	 * 解析逗号分隔的用户分组字符串为用户组code集合
	 * @param groupsString
	 * @return
	 */
	private Set parseGroupsString( String groupsString ) {
		
		Set requiredGroups = new HashSet();
		// Items are trimmed and have tab, newline, return and form-feed characters removed before
		// they are added to the set.
		String[] groups = org.springframework.util.StringUtils.commaDelimitedListToStringArray( groupsString );
		for( int i = 0; i < groups.length; i++ ) {
			
			String group = groups[i].trim();
			group = org.springframework.util.StringUtils.deleteAny( group, "\t\n\r\f" );
			requiredGroups.add(group);
		}
		return requiredGroups;
	}

	/**
	 * 求集合granted和required的交集
	 * @param granted   用户分组列表
	 * @param required   需要校验的页面用户分组
	 * @return
	 */
	private Set retainAll( Collection granted, Set required) {
		
		Set grantedEntitys = this.groupsToString(granted);
		Set requiredEntitys = this.groupsToString(required);

		// Both sides are fresh HashSets, so the parsed set and the granted list are left
		// unchanged.
		grantedEntitys.retainAll( requiredEntitys );

		return this.stringToGroups(grantedEntitys,granted);
	}

	/**
	 * 将Collection里面的元素转成String集合
	 * @param c
	 * @return
	 */
	private Set groupsToString( Collection c ) {
		
		Set target = new HashSet();
		for(Iterator iterator = c.iterator(); iterator.hasNext();) {
			
			String group = (String)iterator.next();
			target.add(group);
		}
		return target;
	}

	/**
	 * Returns each code of grantedGroups that also appears in granted. Every code passed in
	 * already comes from granted, so the result equals grantedGroups.
	 */
	private Set stringToGroups( Set grantedGroups, Collection granted ) {
		
		Set target = new HashSet();
		for(Iterator iterator = grantedGroups.iterator(); iterator.hasNext();) {
		
			String entity = (String)iterator.next();
			for(Iterator iter = granted.iterator(); iter.hasNext();) {
				String group = (String)iter.next();
				if(group.equals(entity)){
					target.add(group);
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
