/*
 * Decides whether a JSP tag's body is rendered, based on the role codes of the user that
 * ClientUserCache holds under the current session id. doStartTag collects those codes and unwraps
 * each attribute through ExpressionLanguageUtils. It splits each result into a set of codes and
 * tests them in a fixed order: ifNotGranted, then ifAllGranted, then ifAnyGranted. The first
 * failing condition returns SKIP_BODY; the body is included only when every non-blank condition
 * passes.
 */
package com.iflytek.uaac.client.tags;

import com.iflytek.uaac.client.cache.ClientUserCache;
import com.iflytek.uaac.client.util.ExpressionLanguageUtils;
import com.iflytek.uaac.common.domain.Role;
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
 * 角色权限
 */
@SuppressWarnings("all")
public class RoleTag extends TagSupport {

    private static final long serialVersionUID = -8459091141518403675L;

    /**
     * All three attributes default to empty, and doStartTag skips the body when all of them are
     * blank.
     */
    private String ifAllGranted = "";
    private String ifAnyGranted = "";
    private String ifNotGranted = "";

    @Override
    public int doStartTag() throws JspException {
        // The body is only considered when at least one attribute is non-blank; if all three are
        // blank the body is skipped.
        if (!StringUtils.isBlank(ifAllGranted) || !StringUtils.isBlank(ifAnyGranted) || !StringUtils.isBlank(ifNotGranted)) {
            // An anonymous session or a user without roles gives an empty list, so ifNotGranted
            // passes while any non-blank ifAllGranted or ifAnyGranted skips the body.
            List<Role> roles = getPrincipalRoles();
            //将列表改为String列表
            List<String> lists = new ArrayList<>();
            for (Role role : roles) {
                lists.add(role.getCode());
            }
            Collection granted = lists;
            String evaledIfNotGranted = ExpressionLanguageUtils.evaluateString(ifNotGranted);
            if (evaledIfNotGranted != null && !"".equals(evaledIfNotGranted)) {
                // Any overlap with the forbidden list hides the body: codes [admin, user] against
                // "guest, admin" intersect in {admin}, so SKIP_BODY returns before the other
                // checks run.
                Set grantedCopy = retainAll(granted, parseRolesString(evaledIfNotGranted));
                if (!grantedCopy.isEmpty()) {
                    return Tag.SKIP_BODY;
                }
            }
            String evaledIfAllGranted = ExpressionLanguageUtils.evaluateString(ifAllGranted);
            if (evaledIfAllGranted != null && !"".equals(evaledIfAllGranted)) {
                // Every listed code must be held: with codes [admin] and "admin,user", containsAll
                // is false and the body is skipped.
                if (!granted.containsAll(parseRolesString(evaledIfAllGranted))) {
                    return Tag.SKIP_BODY;
                }
            }
            String evaledIfAnyGranted = ExpressionLanguageUtils.evaluateString(ifAnyGranted);
            if (evaledIfAnyGranted != null && !"".equals(evaledIfAnyGranted)) {
                // At least one listed code must be held; an empty intersection skips the body.
                Set grantedCopy = retainAll(granted, parseRolesString(evaledIfAnyGranted));
                if (grantedCopy.isEmpty()) {
                    return Tag.SKIP_BODY;
                }
            }
            // An attribute can be non-blank yet unwrap to blank, as "${}" evaluates to "", so this
            // check on the evaluated values keeps the body hidden when no condition was tested.
            if (StringUtils.isBlank(evaledIfAllGranted) && StringUtils.isBlank(evaledIfAnyGranted) && StringUtils.isBlank(evaledIfNotGranted)) {
                return Tag.SKIP_BODY;
            } else {
                return Tag.EVAL_BODY_INCLUDE;
            }
        } else {
            return Tag.SKIP_BODY;
        }
    }

    /**
     * Returns the roles of the current user, or an empty list
     * if not authenticated or the user has no roles.
     */
    private List<Role> getPrincipalRoles() {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // Roles are looked up by session id in the client cache; getSession() creates a session
        // when the request has none.
        UserInfo currentUser = ClientUserCache.getInstance().getClientUserCache(request.getSession().getId());
        // 未登录权限为空
        if (currentUser == null) {
            return Collections.EMPTY_LIST;
        }
        // 当前用户角色为空
        if (currentUser.getRoleList() == null || currentUser.getRoleList().size() < 1) {
            return Collections.EMPTY_LIST;
        }
        return currentUser.getRoleList();
    }

    /**
     * Splits on commas, trims each item and deletes any tab, newline, carriage return or form feed
     * inside it, so "admin,\n user" gives {admin, user} and repeated codes collapse.
     */
    private Set parseRolesString(String rolesString) {
        Set requiredRoles = new HashSet();
        String[] roles = org.springframework.util.StringUtils.commaDelimitedListToStringArray(rolesString);
        for (int i = 0; i < roles.length; i++) {
            String role = roles[i].trim();
            // Allow for carriage-returns to improve readability of the rolesString
            role = org.springframework.util.StringUtils.deleteAny(role, "\t\n\r\f");
            requiredRoles.add(role);
        }
        return requiredRoles;
    }

    /**
     * Returns a new set of the granted codes that also appear in required; the intersection is
     * taken on a copy, so granted is left unchanged.
     */
    private Set retainAll(Collection granted, Set required) {
        Set grantedRoles = rolesToString(granted);
        Set requiredRoles = rolesToString(required);
        grantedRoles.retainAll(requiredRoles);
        return stringToRoles(grantedRoles, granted);
    }

    /**
     * Each element is cast to String, so a collection holding anything else throws
     * ClassCastException.
     */
    private Set rolesToString(Collection c) {
        Set target = new HashSet();
        String role;

        for (Iterator iterator = c.iterator(); iterator.hasNext(); target.add(role)) {
            role = (String) iterator.next();
        }
        return target;
    }

    /**
     * Maps each matched code back to the equal element of granted; since both are strings compared
     * with equals, the result holds the same codes as grantedRoles.
     */
    private Set stringToRoles(Set grantedRoles, Collection granted) {
        Set target = new HashSet();
        for (Iterator iterator = grantedRoles.iterator(); iterator.hasNext(); ) {
            String entity = (String) iterator.next();
            for (Iterator grantedIterator = granted.iterator(); grantedIterator.hasNext(); ) {
                String role = (String) grantedIterator.next();
                if (role.equals(entity)) {
                    target.add(role);
                    break;
                }
            }
        }
        return target;
    }

    public String getIfAllGranted() {
        return ifAllGranted;
    }

    public void setIfAllGranted(String ifAllGranted) throws JspException {
        this.ifAllGranted = ifAllGranted;
    }

    public String getIfAnyGranted() {
        return ifAnyGranted;
    }

    public void setIfAnyGranted(String ifAnyGranted) throws JspException {
        this.ifAnyGranted = ifAnyGranted;
    }

    public String getIfNotGranted() {
        return ifNotGranted;
    }

    public void setIfNotGranted(String ifNotGranted) throws JspException {
        this.ifNotGranted = ifNotGranted;
    }

}
