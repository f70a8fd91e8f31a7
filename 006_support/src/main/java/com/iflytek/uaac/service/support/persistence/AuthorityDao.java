/*
 * Reads authority records through a Spring JdbcTemplate. Most queries return the authority columns
 * together with the owning app's URL and an icon count, mapped to Authority by ObjectRowMapper;
 * the two icon queries return UaacImage instead. Plain lookups filter by app, code, id, parent or
 * system. Per-user lookups keep an authority when an undeleted, valid user holds it through a
 * valid role, either directly or through a valid group. Private builders assemble the per-user and
 * per-system statements from fixed blocks, so each public method must pass its positional values
 * in exactly the order the builder emits the placeholders. Lookups by parent code first resolve
 * the parent's id with getAuthorityByAuthorityCode and then run the id-based query.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.base.utils.StringUtil;
import com.iflytek.uaac.common.domain.Authority;
import com.iflytek.uaac.common.domain.UaacImage;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 权限管理SQL DAO
 */
public class AuthorityDao {
	
	/**
	 * The only state of the class: every query runs through this template, so it must be injected
	 * with setJdbcTemplate before any method is called, otherwise each query throws a
	 * NullPointerException. Apart from the setter, nothing here writes it.
	 */
	private JdbcTemplate jdbcTemplate;

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 
     * 功能描述: 获取某个应用下的所有权限
     *
     * @param appCode
     * @return
     */
    public List<Authority> getAppAuthorityList(String appCode) {

        // Returns the undeleted authorities of the app with this code, where the app itself must
        // also be undeleted and valid. The WHERE compares APP_ID with = against a subquery, so
        // that subquery must yield at most one app per code. When no app matches, the comparison
        // is null and the list comes back empty.
        StringBuilder sql = new StringBuilder(300);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        // ICON_COUNT counts the icon rows of each authority, and the || makes the count a
        // character value, as in every query of this class. The LEFT JOIN keeps authorities
        // without a matching app, and their APP_URL is then null.
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        sql.append(" WHERE AUTHORITY.DELETE_STATE=? ");
        sql.append(" and AUTHORITY.APP_ID = (select T.ID from T_UAAC_APP T where T.CODE=? and T.DELETE_STATE=? and T.VALID_STATE=?)");

        // Values bind in placeholder order: the authority delete state, the app code, then the
        // app's delete and valid states.
        return jdbcTemplate.query(sql.toString(), new Object[] { "0", appCode, "0", "1" },
                new ObjectRowMapper(Authority.class));
    }
    
    /**
     * 
     * 功能描述: 获取某个系统中某个应用下的所有权限
     *
     * @param appCode
     * @param systemId
     * @return
     */
    public List<Authority> getAppAuthorityListBySystem(String appCode,String systemId) {

        // Same result shape as getAppAuthorityList(appCode), but the app only counts when
        // t_uaac_system_app links it to the given system and that system is undeleted and valid.
        // If the app is not linked to that system, the subquery finds nothing and the list is
        // empty.
        StringBuilder sql = new StringBuilder(300);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        sql.append(" WHERE AUTHORITY.DELETE_STATE=? ");
        sql.append(" and AUTHORITY.APP_ID = ");
        sql.append(" (select T.ID from T_UAAC_APP T"); 
        sql.append(" left join t_uaac_system_app usa on usa.app_id = t.id");
        sql.append(" where T.CODE=? and T.DELETE_STATE=? and T.VALID_STATE=? ");
        sql.append(" and usa.system_id in (");
        sql.append(" select us.id from t_uaac_system us");
        // Here valid_state comes before delete_state, so the bound values are "1" then "0", the
        // reverse of the order used for the app just above. Keep each value next to its column if
        // the clause is edited.
        sql.append(" where us.valid_state= ? and us.delete_state = ? ");
        sql.append(" and us.id=?)");
        sql.append(")");

        // Seven values: the authority delete state, the app code, the app's delete and valid
        // states, the system's valid and delete states, and finally the system id.
        return jdbcTemplate.query(sql.toString(), new Object[] { "0", appCode, "0", "1", "1",
                "0", systemId }, new ObjectRowMapper(Authority.class));
    }

    /**
     * 
     * 功能描述: 获取某用户在某个应用下的权限
     *
     * @param appCode
     * @param userId
     * @return
     */
    public List<Authority> getAppAuthorityList(String appCode, String userId) {

        // Passing true appends the app filter, so the sixteen values are the thirteen of the base
        // user query followed by appCode and the app's delete and valid states. userId appears
        // twice because each of the two EXISTS branches, direct role and group role, compares it
        // separately.
        String sql = constructAuthsSql("U.ID", true);
        return jdbcTemplate.query(sql, new Object[] { "0",
                "0", "1", userId, "0",
                "1", "0", "1",
                "0", "1", "0",
                "1", userId, appCode, "0",
                "1" }, new ObjectRowMapper(Authority.class));
    }

    /**
     * Same query as getAppAuthorityList(appCode, userId), with the user matched on U.SFZH instead
     * of U.ID. Only the column changes, so the argument array keeps exactly the same shape.
     */
    public List<Authority> getAppAuthorityListByUserIdCard(String appCode, String userIdCard) {

        String sql = constructAuthsSql("U.SFZH", true);
        return jdbcTemplate.query(sql, new Object[] { "0",
                "0", "1", userIdCard, "0",
                "1", "0", "1",
                "0", "1", "0",
                "1", userIdCard, appCode, "0",
                "1" }, new ObjectRowMapper(Authority.class));
    }
    
    /**
     * Login-name variant of the same query. The user tables sit inside EXISTS clauses, so a user
     * who reaches an authority through several roles or groups still yields that authority once.
     */
    public List<Authority> getAppAuthorityListByUserLoginName(String appCode, String userLoginName) {

        String sql = constructAuthsSql("U.LOGIN_NAME", true);
        return jdbcTemplate.query(sql, new Object[] { "0",
                "0", "1", userLoginName, "0",
                "1", "0", "1",
                "0", "1", "0",
                "1", userLoginName, appCode, "0",
                "1" }, new ObjectRowMapper(Authority.class));
    }

    /**
     * 
     * 功能描述: 根据权限编号获取权限
     *
     * @param authorityCode
     * @return
     */
    public Authority getAuthorityByAuthorityCode(String authorityCode) {

        // Looks up by code among undeleted rows and does not check VALID_STATE. If several
        // undeleted rows share the code, only the first row returned is used, and with no ORDER BY
        // the database decides which one that is.
        StringBuilder sql = new StringBuilder(300);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        sql.append(" where AUTHORITY.CODE = ? and AUTHORITY.DELETE_STATE=?");

        List<Authority> authorities = jdbcTemplate.query(sql.toString(), new Object[] { authorityCode,
                "0" }, new ObjectRowMapper(Authority.class));
        // An empty result maps to null rather than an exception. The parent-code lookups below
        // turn that null into an empty list.
        return authorities.isEmpty() ? null : authorities.get(0);

    }

    /**
     * 
     * 功能描述: 根据权限Id获取权限
     *
     * @param authorityId
     * @return
     */
    public Authority getAuthorityByAuthorityId(String authorityId) {
        // Same as the lookup by code but keyed on ID. It returns null when the row is missing or
        // marked deleted.
        StringBuilder sql = new StringBuilder(300);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        sql.append(" where AUTHORITY.ID = ? and AUTHORITY.DELETE_STATE = ?");
        List<Authority> authorities = jdbcTemplate.query(sql.toString(), new Object[] { authorityId,
                "0" }, new ObjectRowMapper(Authority.class));
        return authorities.isEmpty() ? null : authorities.get(0);
    }

    /**
     * 
     * 功能描述: 获取所有权限
     *
     * @return
     */
    public List<Authority> getAuthorityList() {
        StringBuilder sql = new StringBuilder(300);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        // All undeleted authorities of every app, newest UPDATE_TIME first. Unlike the per-user
        // queries, this has no valid-state filter and no ORDER_NUM ordering.
        sql.append(" where AUTHORITY.DELETE_STATE = ? ORDER BY AUTHORITY.UPDATE_TIME DESC");
        return jdbcTemplate.query(sql.toString(), new Object[] { "0" },
                new ObjectRowMapper(Authority.class));
    }

    /**
     * 
     * 功能描述: 获取用户权限
     *
     * @param userId
     * @return
     */
    public List<Authority> getAuthorityListByUserId(String userId) {

        // Passing false omits the app filter, leaving the thirteen values of the base query. These
        // are: the authority delete state; for the direct-role branch, the role states, the user
        // key and the user states; then, for the group branch, the role, group and user states and
        // the user key again.
        String sql = constructAuthsSql("U.ID", false);
        return jdbcTemplate.query(sql, new Object[] { "0",
                "0", "1", userId, "0",
                "1", "0", "1",
                "0", "1", "0",
                "1", userId }, new ObjectRowMapper(Authority.class));
    }

    /**
     * Same as getAuthorityListByUserId with the user matched on U.SFZH, using the same
     * thirteen-value layout.
     */
    public List<Authority> getAuthorityListByUserIdCard(String userIdCard) {

        String sql = constructAuthsSql("U.SFZH", false);
        return jdbcTemplate.query(sql, new Object[] { "0",
                "0", "1", userIdCard, "0",
                "1", "0", "1",
                "0", "1", "0",
                "1", userIdCard }, new ObjectRowMapper(Authority.class));
    }

    /**
     * Same as getAuthorityListByUserId with the user matched on U.LOGIN_NAME, using the same
     * thirteen-value layout.
     */
    public List<Authority> getAuthorityListByUserLoginName(String userLoginName) {

        String sql = constructAuthsSql("U.LOGIN_NAME", false);
        return jdbcTemplate.query(sql, new Object[] { "0",
                "0", "1", userLoginName, "0",
                "1", "0", "1",
                "0", "1", "0",
                "1", userLoginName }, new ObjectRowMapper(Authority.class));
    }

    /**
     * 
     * 功能描述: 根据上级权限Id获取该权限的所有下级权限
     *
     * @param upAuthId
     * @return
     */
    public List<Authority> getSubAuthorityByUpAuthId(String upAuthId) {
        // Direct children only: rows whose UPAUTH_ID equals the given id, with deleted ones
        // excluded. Grandchildren are not followed, VALID_STATE is not checked, and the result has
        // no ordering.
        StringBuilder sql = new StringBuilder(300);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        sql.append(" where AUTHORITY.UPAUTH_ID= ? and AUTHORITY.DELETE_STATE = ? ");
        return jdbcTemplate.query(sql.toString(), new Object[] { upAuthId,"0"},
                new ObjectRowMapper(Authority.class));
    }

    /**
     * 
     * 功能描述: 根据上级权限Id获取该用户的所有下级权限
     *
     * @param upAuthId
     * @param userId
     * @return
     */
    public List<Authority> getSubAuthorityByUpAuthId(String upAuthId, String userId) {

        // constructSubAuthsSql repeats the parent test inside each EXISTS branch. So among the
        // fifteen values, upAuthId binds at positions 2 and 8 and userId at positions 5 and 15.
        String sql = constructSubAuthsSql("U.ID");

        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,
                "0", "1", userId, "0",
                "1", upAuthId, "0", "1",
                "0", "1", "0",
                "1", userId }, new ObjectRowMapper(Authority.class));
    }

    public List<Authority> getSubAuthorityByUpAuthCode(String upAuthCode) {
        StringBuilder sql = new StringBuilder(300);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        sql.append(" where AUTHORITY.DELETE_STATE = ? ");
        // The parent is resolved by code inside a subquery that requires it to be undeleted and
        // valid. Because IN is used, several parents sharing the code are accepted, and the
        // children of all of them are returned.
        sql.append(" and AUTHORITY.UPAUTH_ID in (select ID from T_UAAC_AUTHORITY TT where TT.CODE= ? and TT.DELETE_STATE = ? "
                + "and TT.VALID_STATE = ? )");

        return jdbcTemplate.query(sql.toString(), new Object[] { "0",
                upAuthCode, "0", "1" }, new ObjectRowMapper(
                Authority.class));
    }

    /**
     * 
     * 功能描述: 获取某用户在上级权限下的有效权限列表
     *
     * @param upAuthCode
     * @param userId
     * @return
     */
    public List<Authority> getSubAuthorityByUpAuthCodeUserid(String upAuthCode, String userId) {
        // The parent is resolved first with getAuthorityByAuthorityCode, which ignores
        // VALID_STATE. So an invalid but undeleted parent still yields its children here, unlike
        // getSubAuthorityByUpAuthCode. An unknown or deleted code returns an empty list without
        // running the second query.
        Authority authority = getAuthorityByAuthorityCode(upAuthCode);
        if (authority == null) {
            return new ArrayList<Authority>(0);
        }
        String upAuthId = authority.getId();
        String sql = constructSubAuthsSql("U.ID");

        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,
                "0", "1", userId, "0",
                "1", upAuthId, "0", "1",
                "0", "1", "0",
                "1", userId }, new ObjectRowMapper(Authority.class));
    }

    public List<Authority> getSubAuthorityByUpAuthIdUserIdCard(String upAuthId, String idCard) {
        // Same fifteen-value layout as getSubAuthorityByUpAuthId(upAuthId, userId), with the user
        // matched on U.SFZH.
        String sql = constructSubAuthsSql("U.SFZH");

        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,
                "0", "1", idCard, "0",
                "1", upAuthId, "0", "1",
                "0", "1", "0",
                "1", idCard }, new ObjectRowMapper(Authority.class));
    }

    public List<Authority> getSubAuthorityByUpAuthCodeIdUserIdCard(String upAuthCode, String idCard) {
        // Resolves the parent code as getSubAuthorityByUpAuthCodeUserid does, then matches the
        // user on U.SFZH.
        Authority authority = getAuthorityByAuthorityCode(upAuthCode);
        if (authority == null) {
            return new ArrayList<Authority>(0);
        }
        String upAuthId = authority.getId();
        String sql = constructSubAuthsSql("U.SFZH");

        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,
                "0", "1", idCard, "0",
                "1", upAuthId, "0", "1",
                "0", "1", "0",
                "1", idCard }, new ObjectRowMapper(Authority.class));
    }
    
    
    public List<Authority> getSubAuthorityByUpAuthIdUserLoginName(String upAuthId, String loginName) {
        // Same fifteen-value layout as the id-based user variant, with the user matched on
        // U.LOGIN_NAME.
        String sql = constructSubAuthsSql("U.LOGIN_NAME");

        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,
                "0", "1", loginName, "0",
                "1", upAuthId, "0", "1",
                "0", "1", "0",
                "1", loginName }, new ObjectRowMapper(Authority.class));
    }

    public List<Authority> getSubAuthorityByUpAuthCodeIdUserLoginName(String upAuthCode, String loginName) {
        // Resolves the parent code first and returns an empty list when it is unknown, then
        // matches the user on U.LOGIN_NAME.
        Authority authority = getAuthorityByAuthorityCode(upAuthCode);
        if (authority == null) {
            return new ArrayList<Authority>(0);
        }
        String upAuthId = authority.getId();
        String sql = constructSubAuthsSql("U.LOGIN_NAME");

        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,
                "0", "1", loginName, "0",
                "1", upAuthId, "0", "1",
                "0", "1", "0",
                "1", loginName }, new ObjectRowMapper(Authority.class));
    }

    /**
     * 
     * 功能描述: 根据权限编号获取权限Icon
     *
     * @param authorityCode
     * @return
     */
    public UaacImage getAuthorityIconByAuthOrityCode(String authorityCode) {
        // Covers the icons of every undeleted authority with this code, newest UPDATE_TIME first.
        // Only the first row, the latest icon, is returned, or null when there is none. IMAGE is
        // returned under the name CONTENT for mapping into UaacImage.
        String sql = "SELECT IMAGE AS CONTENT FROM T_UAAC_AUTHORITY_ICON T  WHERE T.AUTHORITY_ID in "
                + "(select id from T_UAAC_AUTHORITY where code=? and delete_state=? ) ORDER BY T.UPDATE_TIME DESC";
        List<UaacImage> uaacImages = jdbcTemplate.query(sql,
                new Object[] { authorityCode, "0" }, new ObjectRowMapper(UaacImage.class));
        return uaacImages.size() == 0 ? null : uaacImages.get(0);
    }

    /**
     * 
     * 功能描述: 根据权限id获取权限Icon
     *
     * @param authorityId
     * @return
     */
    public UaacImage getAuthorityIconByAuthOrityId(String authorityId) {
        // Keyed directly on AUTHORITY_ID, with no check of the authority's delete state. Returns
        // the latest icon, or null when there is none.
        String sql = "SELECT IMAGE AS CONTENT FROM T_UAAC_AUTHORITY_ICON T WHERE T.AUTHORITY_ID=? ORDER BY T.UPDATE_TIME DESC";
        List<UaacImage> uaacImages = jdbcTemplate.query(sql, new Object[] { authorityId }, new ObjectRowMapper(
                UaacImage.class));
        return uaacImages.size() == 0 ? null : uaacImages.get(0);
    }

    /**
     * 用户直接角色或所在组角色拥有的权限，userProp 为匹配用户的列，可选限定应用编号
     */
    private String constructAuthsSql(String userProp, boolean isContainApp) {
        // Builds the per-user query. An authority qualifies when either EXISTS holds: one goes
        // through T_UAAC_USER_ROLE, the other through T_UAAC_GROUP_ROLE and T_UAAC_USER_GROUP.
        // Roles, groups and the user must each be undeleted and valid. userProp is pasted into the
        // text as a column of alias U, so only fixed column names belong there; the user value
        // itself stays a placeholder.
        StringBuilder sql = new StringBuilder(1000);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        sql.append(" where AUTHORITY.DELETE_STATE=? ");
        sql.append(" and ( exists ( ");
        sql.append(" select 1 from T_UAAC_ROLE_AUTHORITY RA ,T_UAAC_USER_ROLE UR,T_UAAC_USER U ");
        sql.append(" where RA.AUTHORITY_ID=AUTHORITY.ID and RA.ROLE_ID=UR.ROLE_ID ");
        sql.append(" and RA.ROLE_ID IN (SELECT ID FROM T_UAAC_ROLE R WHERE R.DELETE_STATE=? and R.VALID_STATE=? )");
        sql.append(" and UR.USER_ID=U.ID and " + userProp + "=? ");
        sql.append(" and U.DELETE_STATE=? and U.VALID_STATE=? ");
        // The OR between the two EXISTS clauses sits inside outer parentheses. That keeps the
        // AUTHORITY.DELETE_STATE test and the optional app filter applying to both branches;
        // without them, the OR would bypass those conditions.
        sql.append(" ) or exists ( ");
        sql.append(" select 1 from T_UAAC_ROLE_AUTHORITY RA ,T_UAAC_GROUP_ROLE GR, ");
        sql.append(" T_UAAC_USER_GROUP UG,T_UAAC_USER U ");
        sql.append(" where RA.AUTHORITY_ID=AUTHORITY.ID and RA.ROLE_ID=GR.ROLE_ID ");
        sql.append(" and RA.ROLE_ID IN (SELECT ID FROM T_UAAC_ROLE R WHERE R.DELETE_STATE=? and R.VALID_STATE=? )");
        sql.append(" and GR.GROUP_ID=UG.GROUP_ID and GR.GROUP_ID IN (SELECT ID FROM T_UAAC_GROUP G WHERE G.DELETE_STATE=? and G.VALID_STATE=?) ");
        sql.append(" and UG.USER_ID=U.ID and U.DELETE_STATE=? and U.VALID_STATE=? ");
        sql.append(" and " + userProp + "=? ) ) ");

        // When true, three more placeholders (app code, delete state, valid state) follow the
        // thirteen of the base query. Callers passing true must therefore supply sixteen values.
        if (isContainApp) {
            sql.append(" and exists ( ");
            sql.append(" select 1 from T_UAAC_APP APP ");
            sql.append(" where AUTHORITY.APP_ID=APP.ID and APP.CODE=? and APP.DELETE_STATE=? and APP.VALID_STATE=?  )");
        }

        // Sorted by ORDER_NUM and then CODE, so authorities with equal ORDER_NUM come out in code
        // order.
        sql.append(" ORDER BY AUTHORITY.ORDER_NUM,AUTHORITY.CODE");
        return sql.toString();
    }

    /**
     * 用户在某上级权限下、经直接角色或所在组角色拥有的下级权限
     */
    private String constructSubAuthsSql(String userProp) {
        // Same two-branch structure as constructAuthsSql, but each branch also requires the
        // authority to be a direct child of the parent bound to its own UPAUTH_ID placeholder.
        // Because the parent test sits inside each branch, the parent id must be bound twice, at
        // positions 2 and 8.
        StringBuilder sql = new StringBuilder(1000);
        sql.append("select AUTHORITY.*,APP.URL AS APP_URL,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where AUTHORITY.id = t3.authority_id ) as ICON_COUNT");
        sql.append(" from T_UAAC_AUTHORITY AUTHORITY LEFT JOIN T_UAAC_APP APP ON AUTHORITY.APP_ID=APP.ID");
        sql.append(" where AUTHORITY.DELETE_STATE=? ");
        sql.append(" and ( exists ( ");
        sql.append(" select 1 from T_UAAC_ROLE_AUTHORITY RA ,T_UAAC_USER_ROLE UR,T_UAAC_USER U ");
        sql.append(" where RA.AUTHORITY_ID=AUTHORITY.ID and RA.AUTHORITY_ID IN (SELECT ID FROM T_UAAC_AUTHORITY WHERE UPAUTH_ID=?) ");
        sql.append(" and RA.ROLE_ID=UR.ROLE_ID ");
        sql.append(" and RA.ROLE_ID IN(SELECT R.ID from T_UAAC_ROLE R WHERE R.DELETE_STATE=? AND R.VALID_STATE=? )");
        sql.append(" and UR.USER_ID=U.ID and " + userProp + "=? ");
        sql.append(" and U.DELETE_STATE=? and U.VALID_STATE=? ");
        sql.append(" ) or exists ( ");
        sql.append(" select 1 from T_UAAC_ROLE_AUTHORITY RA ,T_UAAC_GROUP_ROLE GR, ");
        sql.append(" T_UAAC_USER_GROUP UG,T_UAAC_USER U ");
        sql.append(" where RA.AUTHORITY_ID=AUTHORITY.ID and RA.AUTHORITY_ID IN (SELECT ID FROM T_UAAC_AUTHORITY WHERE UPAUTH_ID=?) ");
        sql.append(" and RA.ROLE_ID=GR.ROLE_ID ");
        sql.append(" and RA.ROLE_ID IN(SELECT R.ID from T_UAAC_ROLE R WHERE R.DELETE_STATE=? AND R.VALID_STATE=? )");
        sql.append(" and GR.GROUP_ID=UG.GROUP_ID ");
        sql.append(" and GR.GROUP_ID IN(SELECT G.ID from T_UAAC_GROUP G WHERE G.DELETE_STATE=? and G.VALID_STATE=? )");
        sql.append(" and UG.USER_ID=U.ID and U.DELETE_STATE=? and U.VALID_STATE=? ");
        sql.append(" and " + userProp + "=? ) ) ");
        sql.append(" ORDER BY AUTHORITY.ORDER_NUM,AUTHORITY.CODE");
        return sql.toString();

    }
    
    /**
     * 获取用户最新有效权限[不区分应用]
     * @param userId
     * @param isSys
     * @return
     */
    public List<Authority> getValidAuthorityListByUserId(String userId,boolean isSys) {
    	// Unlike the other per-user queries, the state tests here are written as ${WSC} and ${YX}
    	// markers that are replaced by literals before execution, so only the two user ids are
    	// bound. The authority itself must also be valid, not only undeleted.
    	StringBuffer sql = new StringBuffer(2000);
    	sql.append("select a.*,APP.URL AS APP_URL,");
    	sql.append("(select count(t3.id)||'' from t_uaac_authority_icon t3 where a.id = t3.authority_id ) as ICON_COUNT");
    	sql.append(" from T_UAAC_AUTHORITY a LEFT JOIN T_UAAC_APP APP ON a.APP_ID=APP.ID");
    	sql.append(" where a.delete_state = '${WSC}'");
    	sql.append(" and a.valid_state = '${YX}'");
    	// An authority qualifies if the user reaches it through a direct role or through a role of
    	// one of the user's groups; the union merges both paths. The role (and, on the group path,
    	// the group) must be undeleted and valid as well.
    	sql.append(" and exists (");
    	// Each inner select returns the outer a.id, but only whether some row exists matters, so
    	// what it selects does not change the result.
    	sql.append(" select a.id from t_uaac_user u,t_uaac_user_role ur,t_uaac_role_authority ra");
    	sql.append(" where u.id = ur.user_id");
    	sql.append(" and ur.role_id = ra.role_id");
    	sql.append(" and ra.authority_id = a.id");
    	sql.append(" and u.delete_state = '${WSC}'");
    	sql.append(" and u.valid_state = '${YX}'");
    	sql.append(" and ur.role_id in (select id from t_uaac_role r where r.delete_state = '${WSC}' and r.valid_state = '${YX}')");
    	sql.append(" and u.id = ?");
    	sql.append(" union");
    	sql.append(" select a.id from t_uaac_user u,t_uaac_user_group ug,t_uaac_group_role gr,t_uaac_role_authority ra");
    	sql.append(" where u.id = ug.user_id");
    	sql.append(" and ug.group_id = gr.group_id");
    	sql.append(" and gr.role_id = ra.role_id");
    	sql.append(" and ra.authority_id = a.id");
    	sql.append(" and u.delete_state = '${WSC}'");
    	sql.append(" and u.valid_state = '${YX}'");
    	sql.append(" and gr.group_id in (select id from t_uaac_group g where g.delete_state = '${WSC}' and g.valid_state = '${YX}')");
    	sql.append(" and gr.role_id in (select id from t_uaac_role r where r.delete_state = '${WSC}' and r.valid_state = '${YX}')");
    	sql.append(" and u.id = ?)");
    	sql.append(" ORDER BY a.ORDER_NUM,a.CODE");
    	
    	// ${YX}: 有效状态值, ${WSC}: 未删除状态值
    	String sqlStr = sql.toString();
    	// The replacement must happen before the query runs. Left in place, the quoted markers
    	// would reach the database as plain text and no state column would match, giving an empty
    	// list.
    	sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
    	System.out.println(sqlStr);
    	// The two copies of userId bind the u.id placeholder of the direct-role branch and then
    	// the group branch, in that order.
    	return jdbcTemplate.query(sqlStr, new Object[] { userId, userId },
                new ObjectRowMapper(Authority.class));
    }
    
    public List<Authority> getSysAuthorityList(String systemId) {
    	// Passing null skips the user block in constructSysAuthsSql, and false skips the app
    	// filter. The six values are the authority delete state followed by the five of the system
    	// filter: app delete and valid states, system id, system delete and valid states.
    	String sql = constructSysAuthsSql(null,false);
    	return jdbcTemplate.query(sql, new Object[] { "0", "0", "1",systemId,"0","1" },
                new ObjectRowMapper(Authority.class));
    }
    
    /**
     * 
     * 功能描述: 获取某用户在某系统中某应用下的有效权限列表
     */
    public List<Authority> getSysAppAuthorityListByUserInfo(String appCode,String userParam, String systemId,String userField) {
        // userField is inserted as a column expression and must name a column under the alias tuu
        // used by constructSysAuthsSql. The 21 values run: authority delete state; direct-role
        // role states, user states and user value; group-branch role, group and user states and
        // user value; app code and its two states; then the five system-filter values.
        String sql = constructSysAuthsSql(userField,true);
        return jdbcTemplate.query(sql, new Object[] {
        		"0",
        		"0", "1",
                "0", "1",
                userParam, "0", "1",
                "0", "1", "0",
                "1", userParam,appCode,"0", "1","0", "1",        
                systemId,"0","1" }, new ObjectRowMapper(Authority.class));
    }
    
    public List<Authority> getSysAuthorityListByUserInfo(String userParam, String systemId,String userField) {
    	 // Same as getSysAppAuthorityListByUserInfo without the app filter, so its three values
    	 // are dropped and 18 remain.
    	 String sql = constructSysAuthsSql(userField,false);
         return jdbcTemplate.query(sql, new Object[] {
         		"0",
         		"0", "1",
                 "0", "1",
                 userParam, "0", "1",
                 "0", "1", "0",
                 "1", userParam,"0", "1",        
                 systemId,"0","1" }, new ObjectRowMapper(Authority.class));
    }
    
    /**
     * 某系统下的权限，userProp 非空时限定为该用户拥有的权限，可选限定应用编号
     */
    private String constructSysAuthsSql(String userProp, boolean isContainApp) {
    	// The filters are appended in a fixed order (user, then app, then system), and callers
    	// bind values in that order. Reordering the blocks means reordering every caller's array.
    	// The system filter is always present: the authority's app must be undeleted and valid and
    	// linked to an undeleted, valid system with the given id.
    	StringBuilder sql = new StringBuilder(1000);
    	sql.append("select tua.*,app.url as app_url,");
    	sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where tua.id = t3.authority_id ) as icon_count");
    	sql.append(" from t_uaac_authority tua");
    	sql.append(" left join t_uaac_app app on app.id = tua.app_id ");
    	sql.append(" where tua.delete_state=? ");
    	// A blank or null userProp leaves out the whole user block and its twelve placeholders,
    	// five in the direct-role branch and seven in the group branch.
    	if(StringUtil.isNotBlank(userProp)){
			sql.append(" and exists ( ");
			sql.append(" select tua.id from t_uaac_role_authority tura,t_uaac_user_role tuur ,t_uaac_user tuu");
			sql.append(" where tura.authority_id = tua.id");
			sql.append(" and tura.role_id = tuur.role_id");
			sql.append(" and tuu.id = tuur.user_id");
			sql.append(" and tuur.role_id in (select tur.id from t_uaac_role tur where tur.delete_state=? and tur.valid_state=?)");
			sql.append(" and tuu.delete_state =?");
			sql.append(" and tuu.valid_state =?");
			sql.append(" and " + userProp + "=? ");
			
			// The union inside the EXISTS merges the direct-role and group-role paths into a
			// single test.
			sql.append(" union ");
			
			sql.append(" select tua.id from t_uaac_role_authority tura ,t_uaac_group_role tugr ,t_uaac_user_group tuug ,t_uaac_user tuu");
			sql.append(" where tua.id = tura.authority_id");
			sql.append(" and tura.role_id = tugr.role_id");
			sql.append(" and tugr.role_id in (select tur.id from t_uaac_role tur where tur.delete_state=? and tur.valid_state=?)");
			sql.append(" and tuug.group_id = tugr.group_id");
			sql.append(" and tuug.group_id in (select tug.id from t_uaac_group tug where tug.delete_state=? and tug.valid_state=?)");
			sql.append(" and tuu.id = tuug.user_id");
			sql.append(" and tuu.delete_state=?");
			sql.append(" and tuu.valid_state=?");
			sql.append(" and " + userProp + "=? ) ");
    	}
    	
    	if(isContainApp){
    		sql.append(" and exists ( ");
    		sql.append(" select 1 from t_uaac_app app ");
    		sql.append(" where app.id = tua.app_id");
    		sql.append(" and app.code=?");
    		sql.append(" and app.delete_state=?");
    		sql.append(" and app.valid_state=?)");
    	}
    	
    	sql.append(" and exists (");
    	sql.append(" select 1 from t_uaac_system_app tsa");
    	sql.append(" where tsa.app_id = tua.app_id");
    	sql.append(" and tsa.app_id in (select app.id from t_uaac_app app where app.delete_state=? and app.valid_state=?) ");
    	sql.append(" and tsa.system_id=?");
    	sql.append(" and tsa.system_id in (select tus.id from t_uaac_system tus where tus.delete_state=? and tus.valid_state=?)");
    	sql.append(" )");
    	sql.append(" order by tua.order_num,tua.code");
    	return sql.toString();
     }
    
    /**
     * 
     * 功能描述:根据上级权限编号获取该用户在某系统下的所有下级权限
     */
    public List<Authority> getSysSubAuthorityByUpAuthCodeIdUserInfo(String upAuthCode, String userParam,String systemId,String userField) {
        // Resolves the parent code first; an unknown or deleted code returns an empty list without
        // querying. Of the 20 values, the parent id binds at positions 2 and 8 and the user value
        // at 7 and 15, and the five system-filter values come last.
        Authority authority = getAuthorityByAuthorityCode(upAuthCode);
        if (authority == null) {
            return new ArrayList<Authority>(0);
        }
        String upAuthId = authority.getId();
        String sql = constructSysSubAuthsSql(userField);

        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,
               "0", "1",
               "0", "1", userParam,
               upAuthId, "0", "1",
               "0", "1", "0",
               "1", userParam,
               "0", "1",systemId,"0","1"}, new ObjectRowMapper(Authority.class));
    }
    
    /**
     * 
     * 功能描述: 根据上级权限Id获取该用户在某系统下的所有下级权限
     */
    public List<Authority> getSysSubAuthorityByUpAuthIdUserInfo(String upAuthId, String userParam,String systemId,String userField) {
        // Same query and 20-value layout as the by-code variant, with the parent id supplied
        // directly.
        String sql = constructSysSubAuthsSql(userField);

        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,
                "0", "1",
                "0", "1", userParam,
                upAuthId, "0", "1",
                "0", "1", "0",
                "1", userParam,
                "0", "1",systemId,"0","1"}, new ObjectRowMapper(Authority.class));
    }
    
    /**
     * 
     * 功能描述: 根据上级权限Id获取该权限在某系统下的所有下级权限
     *
     * @param upAuthId
     * @param systemId
     * @return
     */
    public List<Authority> getSysSubAuthorityByUpAuthId(String upAuthId, String systemId) {
        // Passing null drops the user block, so constructSysSubAuthsSql puts the parent test
        // directly on tua.upauth_id. The seven values are the authority delete state, the parent
        // id and the five system-filter values.
        String sql = constructSysSubAuthsSql(null);
        return jdbcTemplate.query(sql, new Object[] { "0", upAuthId,"0","1",systemId,"0","1" }, new ObjectRowMapper(Authority.class));
    }
    
    /**
     * 某系统下某上级权限的下级权限，userProp 非空时限定为该用户拥有的权限
     */
    private String constructSysSubAuthsSql(String userProp) {
        // Where the parent id goes depends on the mode. With a user it sits inside each union
        // branch and is bound twice; without one it is a single tua.upauth_id test. Callers must
        // use the argument layout that matches the userProp they pass.
        StringBuilder sql = new StringBuilder(1000);
        sql.append("select tua.*,app.url as app_url,");
        sql.append("(select count(id)||'' from t_uaac_authority_icon t3 where tua.id = t3.authority_id ) as icon_count ");
        sql.append(" from t_uaac_authority tua ");
        sql.append(" left join t_uaac_app app on app.id = tua.app_id ");
        sql.append(" where tua.delete_state=? ");
        if(StringUtil.isNotBlank(userProp)){
        	sql.append(" and exists ( ");
            sql.append(" select tua.id from t_uaac_role_authority tura,t_uaac_user_role tuur ,t_uaac_user tuu");
            sql.append(" where tura.authority_id = tua.id");
            sql.append(" and tura.authority_id in (select a.id from t_uaac_authority a where a.upauth_id=?) ");
            sql.append(" and tura.role_id = tuur.role_id");
            sql.append(" and tuur.role_id in (select r.id from t_uaac_role r where r.delete_state=? and r.valid_state=?)");
            sql.append(" and tuu.id = tuur.user_id");
            sql.append(" and tuu.delete_state =?");
            sql.append(" and tuu.valid_state =?");
            sql.append(" and " + userProp + "=? ");
            
            sql.append(" union ");
            
            sql.append(" select tua.id from t_uaac_role_authority tura ,t_uaac_group_role tugr ,t_uaac_user_group tuug ,t_uaac_user tuu");
            sql.append(" where tua.id = tura.authority_id");
            sql.append(" and tura.authority_id in (select a.id from t_uaac_authority a where a.upauth_id=?) ");
            sql.append(" and tura.role_id = tugr.role_id");
            sql.append(" and tugr.role_id in (select r.id from t_uaac_role r where r.delete_state=? and r.valid_state=?)");
            sql.append(" and tuug.group_id = tugr.group_id");
            sql.append(" and tuug.group_id in (select g.id from t_uaac_group g where g.delete_state=? and g.valid_state=?)");
            sql.append(" and tuu.id = tuug.user_id");
            sql.append(" and tuu.delete_state=?");
            sql.append(" and tuu.valid_state=?");
            sql.append(" and " + userProp + "=? ) ");
        }else{
        	sql.append(" and tua.upauth_id =?");
        }
        
        
        // The system filter always comes last, after the user or parent block, so its five values
        // end every argument array used with this builder.
        sql.append(" and exists (");
    	sql.append(" select 1 from t_uaac_system_app tsa");
    	sql.append(" where tsa.app_id = tua.app_id");
    	sql.append(" and tsa.app_id in (select app.id from t_uaac_app app where app.delete_state=? and app.valid_state=?) ");
    	sql.append(" and tsa.system_id=?");
    	sql.append(" and tsa.system_id in (select tus.id from t_uaac_system tus where tus.delete_state=? and tus.valid_state=?)");
    	sql.append(" )");
    	
        sql.append(" order by tua.order_num,tua.code");
        return sql.toString();

    }
}
