/*
 * Reads and writes user data through a Spring JdbcTemplate across the user, user detail, photo,
 * role, group and organization tables. Most lookups keep only rows whose delete_state is '0' and
 * return the first match or null, and most removals set delete_state to '1' rather than deleting
 * rows, though a few issue real DELETE statements. The role queries build their SQL with ${...}
 * markers, which are replaced by fixed literals or by a generated list of ? placeholders before
 * the query runs. The save methods choose insert or update based on whether an id is present, and
 * give new rows a dash-free random UUID. The jdbcTemplate field must be set through
 * setJdbcTemplate before any query method is called.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.iframework.orm.Page;
import com.iflytek.iframework.utils.HqlMaker;
import com.iflytek.uaac.common.domain.UaacImage;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.common.domain.UserInfo;
import com.iflytek.uaac.common.domain.UserPhoto;
import com.iflytek.uaac.service.support.jdbc.object.InsertPreparedStatementCreator;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;
import com.iflytek.uaac.service.support.jdbc.object.UpdatePreparedStatementCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserDao {
    /**
     * Set only through setJdbcTemplate; until then it is null and every method that queries throws
     * NullPointerException.
     */
    private JdbcTemplate jdbcTemplate;
    
    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 通过id获取user信息
     * 
     * @param userId
     *            用户id
     * @return user 对象
     */
    public User getUserByUserId(String userId) {
        // The state is bound as the string "0", so only rows not logically deleted by delUser or
        // delLegalUserById can match.
        String sql = "select * from T_UAAC_USER where id = ? and delete_state=?";
        List<User> users = jdbcTemplate.query(sql, new Object[] { userId,
                "0" }, new ObjectRowMapper(User.class));
        if (users.isEmpty()) {
            return null;
        } else {
            // With several matching rows only the first is kept, and the query has no ORDER BY, so
            // which one comes back is up to the database.
            return users.get(0);
        }
    }

    /**
     * 通过身份证号获取user信息
     * 
     * @param userIdCard
     *            身份证号
     * @return user 对象
     */
    public User getUserByIdCard(String userIdCard) {
        // sfzh is compared for exact equality; a deleted user with the same value is skipped by
        // the delete_state filter.
        String sql = "select * from T_UAAC_USER where sfzh = ? and delete_state=?";
        List<User> users = jdbcTemplate.query(sql,
                new Object[] { userIdCard, "0" },
                new ObjectRowMapper(User.class));
        if (users.isEmpty()) {
            return null;
        } else {
            return users.get(0);
        }
    }

    /**
     * 通过身份证号和用户类型获取user信息
     * 
     * @param userIdCard
     *            身份证号
     * @param userType
     *            用户类型
     * @return user 对象
     */
    public User getUserByIdCard(String userIdCard, String userType) {
        // The join matches on user_type in the detail table, so a user whose detail rows hold
        // another type is not found even when sfzh matches.
        String sql = "select * from T_UAAC_USER u,T_UAAC_USER_DETAIL ud where u.id = ud.user_id and u.sfzh = ? and u.delete_state=? and ud.user_type = ?";
        List<User> users = jdbcTemplate.query(sql,
                new Object[] { userIdCard, "0", userType },
                new ObjectRowMapper(User.class));
        if (users.isEmpty()) {
            return null;
        } else {
            return users.get(0);
        }
    }

    /**
     * 通过OrgCode获取user信息
     * 
     * @param orgCode
     *            机构code
     * @param userType
     *            用户类型
     * @return user 对象
     */
    public User getLegalUserByOrgCode(String orgCode, String userType) {
        // The organization is matched on the detail row's org_code, not on any column of
        // T_UAAC_USER.
        String sql = "select * from T_UAAC_USER u,T_UAAC_USER_DETAIL ud where u.id = ud.user_id and ud.org_code = ? and u.delete_state=? and ud.user_type = ?";
        List<User> users = jdbcTemplate.query(sql, new Object[] { orgCode, "0", userType }, new ObjectRowMapper(User.class));
        if (users.isEmpty()) {
            return null;
        } else {
            return users.get(0);
        }
    }

    /**
     * 通过userLoginName 获取user信息
     * 
     * @param userLoginName
     *            用户Loginname
     * @return user 对象
     */
    public User getUserByUserLoginName(String userLoginName) {
        // Matches login_name exactly, among non-deleted users only.
        String sql = "select * from T_UAAC_USER where login_name = ? and delete_state=?";
        List<User> users = jdbcTemplate.query(sql, new Object[] { userLoginName,
                "0" }, new ObjectRowMapper(User.class));
        if (users.isEmpty()) {
            return null;
        } else {
            return users.get(0);
        }
    }

    /**
     * 通过userLoginName 获取user信息
     * 
     * @param userLoginName
     *            用户Loginname
     * @param userType
     *            用户类型
     * @return user 对象
     */
    public User getUserByUserLoginName(String userLoginName, String userType) {
        // Same as the single-argument lookup, with the extra condition that the user has a detail
        // row of the given user_type.
        String sql = "select * from T_UAAC_USER u,T_UAAC_USER_DETAIL ud where u.id = ud.user_id and u.login_name = ? and u.delete_state=? and ud.user_type = ?";
        List<User> users = jdbcTemplate.query(sql, new Object[] { userLoginName,
                "0", userType }, new ObjectRowMapper(User.class));
        if (users.isEmpty()) {
            return null;
        } else {
            return users.get(0);
        }
    }

    /**
     * 获取有效数据库数据
     * 
     * @return List<user> 对象列表
     */
    public List<User> getUserList() {
        // Returns every non-deleted user with no paging; the result is an empty list, not null,
        // when none exist.
        String sql = "select * from T_UAAC_USER where delete_state=?";
        return jdbcTemplate.query(sql,
                new Object[] { "0" },
                new ObjectRowMapper(User.class));
    }

    /**
     * 获取拥有某角色的数据库数据
     * 
     * @param roleId
     *            用户角色id
     * @return user 对象列表
     */
    public List<User> getUserListByRoleId(String roleId) {
        // A user matches if either branch of the EXISTS union finds a row: a direct user-role
        // link, or membership in a group that holds the role. Both branches require the role to
        // have valid_state 1 and delete_state 0, and the group branch also requires the group to
        // have the same values.
        StringBuffer sql = new StringBuffer(300);
        sql.append("select * from t_uaac_user u");
        sql.append(" where u.delete_state = '${WSC}' and exists");
        sql.append(" (select 1");
        sql.append("          from t_uaac_user_role ur, t_uaac_role r");
        sql.append("         where u.id = ur.user_id");
        sql.append("           and ur.role_id = r.id");
        sql.append("           and r.id=?");
        sql.append("           and r.delete_state = '${WSC}'");
        sql.append("           and r.valid_state = '${YX}'");
        sql.append("        union");
        sql.append("        select 1");
        sql.append("          from t_uaac_role       r,");
        sql.append("               t_uaac_group_role gr,");
        sql.append("               t_uaac_user_group ug");
        sql.append("         where r.id = ?");
        sql.append("           and r.valid_state = '${YX}'");
        sql.append("           and r.delete_state = '${WSC}'");
        sql.append("           and u.id = ug.user_id");
        sql.append("           and ug.group_id = gr.group_id");
        sql.append("           and gr.role_id=r.id ");
        sql.append("           and ug.group_id in (select id from t_uaac_group g where ");
        sql.append("            g.delete_state = '${WSC}'");
        sql.append("           and g.valid_state = '${YX}'))");
        String sqlStr = sql.toString();
        // Each marker sits inside quotes, so after replacement the SQL compares against the
        // literals '1' and '0'. For example, "delete_state = '${WSC}'" becomes "delete_state =
        // '0'".
        sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
        // roleId is bound twice because each union branch has its own ? placeholder, in the order
        // they appear.
        return jdbcTemplate.query(sqlStr,
                new Object[] { roleId, roleId }, new ObjectRowMapper(User.class));
    }

    /**
     * 获取拥有某角色的数据库数据
     * 
     * @param roleCode
     *            用户角色code
     * @return user 对象列表
     */
    public List<User> getUserListByRoleCode(String roleCode) {
        // Same structure as getUserListByRoleId, but both branches match the role by r.code
        // instead of r.id.
        StringBuffer sql = new StringBuffer(300);
        sql.append("select * from t_uaac_user u");
        sql.append(" where u.delete_state = '${WSC}' and exists");
        sql.append(" (select 1");
        sql.append("          from t_uaac_user_role ur, t_uaac_role r");
        sql.append("         where u.id = ur.user_id");
        sql.append("           and ur.role_id = r.id");
        sql.append("           and r.code=?");
        sql.append("           and r.delete_state = '${WSC}'");
        sql.append("           and r.valid_state = '${YX}'");
        sql.append("        union");
        sql.append("        select 1");
        sql.append("          from t_uaac_role       r,");
        sql.append("               t_uaac_group_role gr,");
        sql.append("               t_uaac_user_group ug");
        sql.append("         where r.code = ?");
        sql.append("           and r.valid_state = '${YX}'");
        sql.append("           and r.delete_state = '${WSC}'");
        sql.append("           and u.id = ug.user_id");
        sql.append("           and ug.group_id = gr.group_id");
        sql.append("           and gr.role_id=r.id ");
        sql.append("           and ug.group_id in (select id from t_uaac_group g where ");
        sql.append("            g.delete_state = '${WSC}'");
        sql.append("           and g.valid_state = '${YX}'))");
        String sqlStr = sql.toString();
        sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
        return jdbcTemplate.query(sqlStr,
                new Object[] { roleCode, roleCode }, new ObjectRowMapper(User.class));
    }

    /**
     * 获取部门下和拥有某角色的数据库数据
     * 
     * @param orgid
     *            部门id
     * @param roleCodes
     *            用户角色code
     * @return user 对象列表
     */
    public List<User> getUserListByOrgCodeAndRoleCode(String orgid, String[] roleCodes) {
        // Role matching follows getUserListByRoleCode with an IN list. The trailing subquery then
        // keeps only users whose detail row has org_id equal to orgid; it does not use an org
        // code.
        StringBuffer sql = new StringBuffer(300);
        sql.append("select * from t_uaac_user u");
        sql.append(" where u.delete_state = '${WSC}' and exists");
        sql.append(" (select 1");
        sql.append("          from t_uaac_user_role ur, t_uaac_role r");
        sql.append("         where u.id = ur.user_id");
        sql.append("           and ur.role_id = r.id");
        sql.append("           and r.code in ${roleCodes}");
        sql.append("           and r.delete_state = '${WSC}'");
        sql.append("           and r.valid_state = '${YX}'");
        sql.append("        union");
        sql.append("        select 1");
        sql.append("          from t_uaac_role       r,");
        sql.append("               t_uaac_group_role gr,");
        sql.append("               t_uaac_user_group ug");
        sql.append("         where r.code in ${roleCodes}");
        sql.append("           and r.valid_state = '${YX}'");
        sql.append("           and r.delete_state = '${WSC}'");
        sql.append("           and u.id = ug.user_id");
        sql.append("           and r.id=gr.role_id");
        sql.append("           and ug.group_id = gr.group_id");
        sql.append("           and ug.group_id in (select id from t_uaac_group g where ");
        sql.append("            g.delete_state = '${WSC}'");
        sql.append("           and g.valid_state = '${YX}'))");
        sql.append("  and id in (select user_id from T_UAAC_USER_DETAIL where org_id = ?)");
        String sqlStr = sql.toString();
        sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
        // When roleCodes is null or empty, a single empty string is used instead. The IN list then
        // becomes (?) bound to "", rather than an empty ().
        String[] codes = (roleCodes == null || roleCodes.length == 0) ? new String[] { "" } : roleCodes;
        // Both ${roleCodes} markers get the same list. For example, two codes give "(?,?)" in each
        // branch, which is four code placeholders in total.
        sqlStr = sqlStr.replace("${roleCodes}", inPlaceholders(codes.length));
        // The parameter order must match the placeholder order: the codes for the first branch,
        // the codes again for the second branch, then orgid for the last subquery. With codes
        // {"A","B"} the array is [A, B, A, B, orgid].
        List<Object> params = new ArrayList<Object>();
        params.addAll(Arrays.asList(codes));
        params.addAll(Arrays.asList(codes));
        params.add(orgid);
        return jdbcTemplate.query(sqlStr, params.toArray(), new ObjectRowMapper(User.class));
    }

    /**
     * 按用户组下和拥有某角色的数据库数据
     * 
     * @param groupId
     *            用户组的id
     * @param roleCodes
     *            用户角色code
     * @return user 对象列表
     */
    public List<User> getUserListByGroupIdAndRoleCode(String groupId, String[] roleCodes) {
        // Same as getUserListByOrgCodeAndRoleCode, except the final filter keeps users who belong
        // to groupId. The role can still come from a direct link or from any other valid group.
        StringBuffer sql = new StringBuffer(300);
        sql.append("select * from t_uaac_user u");
        sql.append(" where u.delete_state = '${WSC}' and exists");
        sql.append(" (select 1");
        sql.append("          from t_uaac_user_role ur, t_uaac_role r");
        sql.append("         where u.id = ur.user_id");
        sql.append("           and ur.role_id = r.id");
        sql.append("           and r.code in ${roleCodes}");
        sql.append("           and r.delete_state = '${WSC}'");
        sql.append("           and r.valid_state = '${YX}'");
        sql.append("        union");
        sql.append("        select 1");
        sql.append("          from t_uaac_role       r,");
        sql.append("               t_uaac_group_role gr,");
        sql.append("               t_uaac_user_group ug");
        sql.append("         where r.code in ${roleCodes}");
        sql.append("           and r.valid_state = '${YX}'");
        sql.append("           and r.delete_state = '${WSC}'");
        sql.append("           and u.id = ug.user_id");
        sql.append("           and r.id=gr.role_id");
        sql.append("           and ug.group_id = gr.group_id");
        sql.append("           and ug.group_id in (select id from t_uaac_group g where ");
        sql.append("            g.delete_state = '${WSC}'");
        sql.append("           and g.valid_state = '${YX}'))");
        // Group membership here is checked only in t_uaac_user_group; the group's own delete and
        // valid states are not checked in this subquery.
        sql.append("  and id in (select user_id from t_uaac_user_group t where group_id= ?)");
        String sqlStr = sql.toString();
        sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
        String[] codes = (roleCodes == null || roleCodes.length == 0) ? new String[] { "" } : roleCodes;
        sqlStr = sqlStr.replace("${roleCodes}", inPlaceholders(codes.length));
        // The parameters are the codes twice, then groupId, in placeholder order.
        List<Object> params = new ArrayList<Object>();
        params.addAll(Arrays.asList(codes));
        params.addAll(Arrays.asList(codes));
        params.add(groupId);
        return jdbcTemplate.query(sqlStr, params.toArray(), new ObjectRowMapper(User.class));
    }

    /**
     * Builds a parenthesized list of count placeholders, for example 3 gives "(?,?,?)". A count of
     * 0 would give "()", which is why both callers pass at least one code.
     */
    private String inPlaceholders(int count) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }
    /**
     * 按用户组获取用户
     * 
     * @param groupId
     *            用户组的id
     * @return user 对象列表
     */
    public List<User> getUserListByGroupId(String groupId) {
        // Returns non-deleted members of the group from t_uaac_user_group; the group's own state
        // is not checked.
        StringBuffer sql = new StringBuffer(300);
        sql.append("select * from t_uaac_user u");
        sql.append(" where u.delete_state = '${WSC}' ");
        sql.append("  and id in (select user_id from t_uaac_user_group t where group_id= ?)");
        String sqlStr = sql.toString();
        // Only ${WSC} appears in this SQL, and it becomes the literal '0'.
        sqlStr = sqlStr.replace("${YX}", "1").replace("${WSC}", "0");
        return jdbcTemplate.query(sqlStr, new Object[] { groupId }, new ObjectRowMapper(User.class));
    }
    /**
     * 根据orgId获取UAAC_USER列表
     * 
     * @param orgId
     *            机构id
     * @return 返回user列表
     */
    public List<User> getUserListByOrgId(String orgId) {
        // Keeps non-deleted users whose detail row has org_id equal to the argument; the detail
        // row's own delete_state is not checked.
        String sql = " select * from T_UAAC_USER where delete_state = ? and id in (select user_id from T_UAAC_USER_DETAIL where org_id = ?)";
        return jdbcTemplate.query(sql, new Object[] { "0", orgId }, new ObjectRowMapper(User.class));
    }

    /**
     * 根据orgCode获取UAAC_USER列表
     * 
     * @param orgCode
     *            机构code
     * @return 返回user列表
     */
    public List<User> getUserListByOrgCode(String orgCode) {
        // Resolves the organization code to organization ids with delete_state 0 and valid_state
        // 1, then to detail rows, then to users. The parameter array follows placeholder order:
        // "0" for the user, orgCode, then "0" and "1" for the organization.
        String sql = " select * from T_UAAC_USER where delete_state = ? and id in (select user_id from T_UAAC_USER_DETAIL where org_id in (select id from T_UAAC_ORGANIZATION org where org.code = ? and org.delete_state=? and org.valid_state=?))";
        return jdbcTemplate.query(sql, new Object[] { "0", orgCode, "0", "1" }, new ObjectRowMapper(User.class));
    }

    /**
     * 根据用户身份证号获取图像信息
     * 
     * @param idCard
     *            身份证号
     * @return 用户图像信息
     */
    public UaacImage getUserPhotoByIdCard(String idCard) {
        // Only the content column is selected, so the mapped UaacImage carries just the image
        // data. If several non-deleted users share the sfzh, a photo of any of them can be the
        // first row returned.
        String sql = "select up.content from t_uaac_user_photo up where exists (select 1 from t_uaac_user u where u.id=up.user_id and u.sfzh=? and u.delete_state=?)";
        List<UaacImage> uaacImages = jdbcTemplate.query(sql, new Object[] { idCard, "0" }, new ObjectRowMapper(UaacImage.class));
        return uaacImages.size() == 0 ? null : uaacImages.get(0);
    }

    /**
     * 根据用户登录名获取图像信息
     * 
     * @param loginName
     *            登录名
     * @return 用户图像信息
     */
    public UaacImage getUserPhotoByLoginName(String loginName) {
        // Same as the sfzh lookup, keyed on login_name.
        String sql = "select up.content from t_uaac_user_photo up where exists (select 1 from t_uaac_user u where u.id=up.user_id and u.login_name=? and u.delete_state=?)";
        List<UaacImage> uaacImages = jdbcTemplate.query(sql, new Object[] { loginName, "0" }, new ObjectRowMapper(UaacImage.class));
        return uaacImages.size() == 0 ? null : uaacImages.get(0);
    }

    /**
     * 根据用户id获取图像信息
     * 
     * @param userId
     *            用户id
     * @return 用户图像信息
     */
    public UaacImage getUserPhotoByUserId(String userId) {
        // Same lookup keyed on the user id, and it still returns null when the user row is
        // logically deleted.
        String sql = "select up.content from t_uaac_user_photo up where exists (select 1 from t_uaac_user u where u.id=up.user_id and u.id=? and u.delete_state=?)";
        List<UaacImage> uaacImages = jdbcTemplate.query(sql, new Object[] { userId, "0" }, new ObjectRowMapper(UaacImage.class));
        return uaacImages.isEmpty() ? null : uaacImages.get(0);
    }

    /**
     * 根据用户id获取用户详细信息
     * 
     * @param userId
     *            用户id
     * @return UserDetail 实体
     */
    public UserDetail getUserDetailByUserId(String userId) {
        // The detail table is read without a delete_state filter, so a row marked deleted by
        // delUserDetail is still returned.
        String sql = "select * from t_uaac_user_detail where user_id= ?";
        List<UserDetail> userDetails = jdbcTemplate.query(sql, new Object[] { userId }, new ObjectRowMapper(UserDetail.class));
        return userDetails.isEmpty() ? null : userDetails.get(0);
    }

    /**
     * 根据用户id获取用户详细信息
     * 
     * @param userId
     *            用户id
     * @return 用户详细信息Map，不存在时为null
     */
    public Map getUserDetailMapByUserId(String userId) {
        String sql = "select * from t_uaac_user_detail where user_id= ?";
        String countSql = "select count(1) from t_uaac_user_detail where user_id= ?";
        Map userDetails = null;
        // The count comes first because Spring's queryForMap throws when no row matches; that case
        // becomes null instead. queryForMap also expects exactly one row, so a user with two or
        // more detail rows makes it throw.
        if (jdbcTemplate.queryForObject(countSql, new Object[] { userId }, Integer.class) > 0) {
            userDetails = jdbcTemplate.queryForMap(sql, new Object[] { userId });
        }
        return userDetails;
    }

    /**
     * 修改密码
     * 
     */
    public int changePassword(String userId, String password) {
        // Updates by id with no delete_state check and stores the value exactly as given. Returns
        // the number of rows changed, which is 0 for an unknown id.
        String sql = "update t_uaac_user set password=? where id= ?";
        return jdbcTemplate.update(sql, new Object[] { password, userId });
    }

    /**
     * 修改安全密码
     * 
     */
    public int changeSecurityPassword(String userId, String securityPassword) {
        // Updates every detail row of the user, and returns how many were changed.
        String sql = "update t_uaac_user_detail set security_password=? where user_id= ?";
        return jdbcTemplate.update(sql, new Object[] { securityPassword, userId });
    }

    /**
     * 更新或插入用户信息
     * 
     * @param user
     *            User对象
     * @return 用户信息ID
     */
    public String saveOrUpdateUser(User user) {
        // A null, empty or whitespace-only id, as judged by StringUtils.isBlank, selects the
        // insert path.
        if (StringUtils.isBlank(user.getId())) {
            // 生成用户ID，去除UUID中所有’-’
            user.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            // The id is assigned before the statement creator is built, so the generated id is
            // part of the insert.
            jdbcTemplate.update(new InsertPreparedStatementCreator(user));
        } else {
            // A non-blank id always takes the update path; no insert is tried if the id has no
            // row.
            jdbcTemplate.update(new UpdatePreparedStatementCreator(user));
        }
        // Returns the generated id or the caller's own id. The passed object is changed in place
        // on insert.
        return user.getId();
    }

    /**
     * 更新或插入用户附加信息
     * 
     * @param userDetail
     *            UserDetail对象
     * @return 用户附加信息ID
     */
    public String saveOrUpdateUserDetail(UserDetail userDetail) {
        if (StringUtils.isBlank(userDetail.getId())) {
            // 生成用户附加信息ID，去除UUID中所有’-’
            userDetail.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            // Same insert and update choice as saveOrUpdateUser, applied to the detail entity.
            jdbcTemplate.update(new InsertPreparedStatementCreator(userDetail));
        } else {
            jdbcTemplate.update(new UpdatePreparedStatementCreator(userDetail));
        }
        return userDetail.getId();
    }

    /**
     * 更新或插入用户附加信息
     * 
     * @param userDetailMap
     *            用户附加信息字段与值
     * @return 空字符串
     */
    public String saveOrUpdateUserDetailMap(Map userDetailMap) {
        // The map keys are used directly as column names, and its values are bound in the same
        // order as the keys.
        StringBuilder sql = new StringBuilder();
        StringBuilder keys = new StringBuilder();
        StringBuilder vals = new StringBuilder();
        // user_type is read up front, before id is added to the map, for the phone clearing step
        // below.
        String userType = userDetailMap.get("user_type") == null ? null : userDetailMap.get("user_type").toString();
        // Only a missing "id" key means insert. A key that is present with a null value goes to
        // the update branch.
        if (!userDetailMap.containsKey("id")) {
            // Before inserting, blanks mobile_phone on existing detail rows of the same user type
            // that use this phone, so the new row becomes its only holder. If the map has no
            // mobile_phone, a null is bound and SQL equality matches no rows.
            jdbcTemplate.update("UPDATE t_uaac_user_detail SET mobile_phone=? WHERE mobile_phone=? and user_type=?", new Object[] { "", userDetailMap.get("mobile_phone"), userType });
            // The id is added before the column list is built, so it becomes one of the inserted
            // columns.
            userDetailMap.put("id", UUID.randomUUID().toString().replaceAll("-", ""));
            sql.append("insert into t_uaac_user_detail(");
            // For example, keys mobile_phone and user_type plus the added id give insert into
            // t_uaac_user_detail(mobile_phone,user_type,id) values(?,?,?), with the columns in the
            // map's iteration order.
            for (Iterator iter = userDetailMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                keys.append(entry.getKey()).append(",");
                vals.append("?,");
            }
            // The substrings drop the trailing comma. The lists are never empty here because id
            // was just added.
            sql.append(keys.substring(0, keys.length() - 1)).append(") values(").append(vals.substring(0, vals.length() - 1)).append(")");
            // values() is iterated in the same order as entrySet() for a map that is not modified
            // between the two calls, so each value lines up with its column.
            jdbcTemplate.update(sql.toString(), userDetailMap.values().toArray());
        } else {
            // The update sets every key in the map, including id itself, to the map's value.
            sql.append("update t_uaac_user_detail set ");
            for (Iterator iter = userDetailMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                sql.append(entry.getKey()).append("=");
                sql.append("?,");
            }
            // Drops the trailing comma before the where clause is added.
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(" where id=?");
            // The id value is added last to match the final ?. For example, {id=x, mobile_phone=1}
            // gives set id=?,mobile_phone=? where id=? with [x, 1, x], in map order. A null id
            // value throws NullPointerException on toString.
            List params = new ArrayList(userDetailMap.values());
            params.add(userDetailMap.get("id").toString());
            jdbcTemplate.update(sql.toString(), params.toArray());
        }
        // Returns an empty string on both paths; the id, new or existing, stays in the caller's
        // map.
        return "";
    }

    /**
     * 根据用户ID逻辑删除用户记录
     * 
     * @param id
     *            用户ID
     */
    public void delUser(String id) {
        // Marks the row as deleted with "1", so every lookup that filters on "0" skips it from
        // then on.
        jdbcTemplate.update("UPDATE T_UAAC_USER SET DELETE_STATE=? where id=?",
                new Object[] { "1", id });
    }

    /**
     * 根据用户身份证号删除用户记录
     * 
     * @param sfzh
     *            身份证号
     * @param phone
     *            手机号（未使用）
     */
    public void delUser(String sfzh, String phone) {
        // Physically removes every user row with this sfzh, whatever its delete_state or type;
        // detail and photo rows are left in place.
        jdbcTemplate.update("DELETE FROM T_UAAC_USER  where SFZH=?", new Object[] { sfzh });
    }

    /**
     * 按身份证号和用户类型逻辑删除用户记录
     * @param sfzh
     * @param phone
     * @param userType
     */
    public void delUser(String sfzh, String phone, String userType) {
        // Logically deletes only users with this sfzh that have a detail row of the given user
        // type.
        jdbcTemplate.update("UPDATE T_UAAC_USER u set u.delete_state = ? where u.SFZH=? and u.id in (select user_id from t_uaac_user_detail ud where ud.user_id = u.id and ud.user_type = ?) ", new Object[] { "1", sfzh, userType });
    }
    
    /**
     * 按机构code和用户类型逻辑删除用户记录
     * @param orgCode
     * @param userType
     */
    public void delLegalUser(String orgCode, String userType) {
        // Logically deletes users linked through a detail row with the given org_code and
        // user_type.
        jdbcTemplate.update("UPDATE T_UAAC_USER u set u.delete_state = ? where u.id in (select user_id from t_uaac_user_detail ud where ud.user_id = u.id and ud.org_code=? and ud.user_type = ?) ", new Object[] { "1", orgCode, userType });
    }

    /**
     * 根据userID删除用户附加信息
     * 
     * @param userId
     *            用户ID
     */
    public void delUserDetail(String userId) {
        // Only the detail rows are marked; the user row keeps its own delete_state.
        jdbcTemplate.update("UPDATE T_UAAC_USER_DETAIL SET DELETE_STATE=? WHERE USER_ID=?",
                new Object[] { "1", userId });
    }
    
    /**
     * 根据身份证号和用户类型删除用户附加信息
     * 
     * @param sfzh
     *            身份证号
     * @param userType
     *            用户类型
     */
    public void delUserDetailMap(String sfzh, String userType) {
        // Physically removes detail rows of this type for every user with the sfzh, including
        // users already marked as deleted.
        jdbcTemplate.update("DELETE T_UAAC_USER_DETAIL ud WHERE ud.USER_TYPE=? AND ud.user_id in (select id from t_uaac_user u where u.sfzh=?)",
                new Object[] { userType, sfzh });
    }

    /**
     * 根据用户id获取安全密码
     * 
     * @param userId
     *            用户id
     * @return 用户安全密码
     */
    public String getSecurityPasswordByUserId(String userId) {
        // Both a missing row and an empty or null value give null. With several detail rows only
        // the first is used.
        String sql = "select security_password from t_uaac_user_detail where user_id= ?";
        List<String> securityPasswords = jdbcTemplate.queryForList(sql, new Object[] { userId }, String.class);
        String securityPassword = securityPasswords.isEmpty() ? null : securityPasswords.get(0);
        return StringUtils.isEmpty(securityPassword) ? null : securityPassword;
    }

    /**
     * 根据用户id获取手机号码
     * 
     * @param userId
     *            用户id
     * @return 手机号码
     */
    public String getPhoneByUserId(String userId) {
        // Same null handling as getSecurityPasswordByUserId, applied to mobile_phone.
        String sql = "select mobile_phone from t_uaac_user_detail where user_id= ?";
        List<String> phones = jdbcTemplate.queryForList(sql, new Object[] { userId }, String.class);
        String phone = phones.isEmpty() ? null : phones.get(0);
        return StringUtils.isEmpty(phone) ? null : phone;
    }

    /**
     * 修改手机号码
     * 
     */
    public int changePhone(String userId, String phone) {
        // Sets the phone on all detail rows of the user; other users holding the same number are
        // left untouched, unlike saveOrUpdateUserDetailMap.
        String sql = "update t_uaac_user_detail set mobile_phone=? where user_id= ?";
        return jdbcTemplate.update(sql, new Object[] { phone, userId });
    }

    /**
     * 校验用户信息是否重复
     * 
     * @param tableName
     * @param fieldName
     * @param fieldValue
     * @return true可以注册，false已经注册
     */
    public boolean verifyUserInfo(String tableName, String fieldName, String fieldValue) {
        // tableName and fieldName are placed into the SQL text as given, and HqlMaker adds the
        // equality conditions. The method returns true only when the count of non-deleted matching
        // rows is zero.
        StringBuilder sql = new StringBuilder("select count(*) from ").append(tableName).append(" where 1=1 ");
        sql.append(HqlMaker.popuHqlEq(fieldName, fieldValue));
        sql.append(HqlMaker.popuHqlEq("delete_state", "0"));
        boolean result = true;
        if (jdbcTemplate.queryForObject(sql.toString(), Integer.class) > 0) {// 注册过
            result = false;
        }
        return result;
    }

    /**
     * 校验手机号是否已被有效用户使用
     * 
     * @param mobilePhone
     * @return true未被使用，false已被使用
     */
    public boolean checkPhone(String mobilePhone) {
        // Joining the user table means only phones held by non-deleted users count as taken.
        StringBuilder sql = new StringBuilder("select count(*) from t_uaac_user_detail d,t_uaac_user u where u.id=d.user_id ");
        sql.append(HqlMaker.popuHqlEq("d.mobile_phone", mobilePhone));
        sql.append(HqlMaker.popuHqlEq("u.delete_state", "0"));
        boolean result = true;
        if (jdbcTemplate.queryForObject(sql.toString(), Integer.class) > 0) {// 注册过
            result = false;
        }
        return result;
    }
    
    /**
     * 按用户类型校验用户信息是否重复
     * 
     * @param tableName
     * @param fieldName
     * @param fieldValue
     * @param userType
     * @return true可以注册，false已经注册
     */
    public boolean verifyUserInfoByUserType(String tableName, String fieldName, String fieldValue, String userType) {
        // No delete_state condition is added here, so logically deleted rows also count as taken.
        StringBuilder sql = new StringBuilder("select count(*) from ").append(tableName).append(" where 1=1 ");
        sql.append(HqlMaker.popuHqlEq("user_type", userType));
        sql.append(HqlMaker.popuHqlEq(fieldName, fieldValue));
        boolean result = true;
        if (jdbcTemplate.queryForObject(sql.toString(), Integer.class) > 0) {// 注册过
            result = false;
        }
        return result;
    }
    
    /**
     * 按用户类型查找该信息是否重复
     * 
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            需要查询的值
     * @param userType
     *            用户类型
     * @return true可以注册，false已经注册
     */
    public boolean verifyUserInfoByUserType(String fieldName, String fieldValue, String userType) {
        // fieldName is used as given across both joined tables, so it needs a u. or ud. prefix
        // when the column exists in both.
        StringBuilder sql = new StringBuilder("select count(*) from t_uaac_user u,t_uaac_user_detail ud where 1=1 and u.id=ud.user_id ");
        // 拼接查询参数
        sql.append(HqlMaker.popuHqlEq("ud.user_type", userType));
        sql.append(HqlMaker.popuHqlEq("u.delete_state", "0"));
        sql.append(HqlMaker.popuHqlEq(fieldName, fieldValue));
        boolean result = true;
        if (jdbcTemplate.queryForObject(sql.toString(), Integer.class) > 0) {// 注册过
            result = false;
        }
        return result;
    }

    /**
     * 修改时校验用户信息是否重复
     * 
     * @param tableName
     * @param fieldName
     * @param fieldValue
     * @param id
     *            过滤id
     * @return true可以注册，false已经注册
     */
    public boolean verifyUserInfo(String tableName, String fieldName, String fieldValue, String id) {
        // The id exclusion keeps the record being edited from matching itself. No delete_state
        // condition is applied.
        StringBuilder sql = new StringBuilder("select count(*) from ").append(tableName).append(" where 1=1 ");
        sql.append(HqlMaker.popuHqlEq(fieldName, fieldValue));
        sql.append(HqlMaker.popuHqlNe("id", id));
        boolean result = true;
        if (jdbcTemplate.queryForObject(sql.toString(), Integer.class) > 0) {// 注册过
            result = false;
        }
        return result;
    }

    /**
     * 修改时按用户类型校验用户信息是否重复
     * 
     * @param tableName
     * @param fieldName
     * @param fieldValue
     * @param id
     *            过滤id
     * @param userType
     *            用户类型
     * @return true可以注册，false已经注册
     */
    public boolean verifyUserInfo(String tableName, String fieldName, String fieldValue, String id, String userType) {
        // Same as the four-argument check, further limited to rows of the given user_type.
        StringBuilder sql = new StringBuilder("select count(*) from ").append(tableName).append(" where 1=1 ");
        sql.append(HqlMaker.popuHqlEq(fieldName, fieldValue));
        sql.append(HqlMaker.popuHqlNe("id", id));
        sql.append(HqlMaker.popuHqlEq("user_type", userType));
        boolean result = true;
        if (jdbcTemplate.queryForObject(sql.toString(), Integer.class) > 0) {// 注册过
            result = false;
        }
        return result;
    }
    /**
     * 按用户id和用户类型查找用户信息是否重复
     * 
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            需要查询的值
     * @param id
     *            过滤的用户id
     * @param userType
     *            用户类型
     * @return true可以注册，false已经注册
     */
    public boolean verifyUserInfoByUserTypeAndId(String fieldName, String fieldValue, String id, String userType) {
        // The exclusion uses u.id, the user id, not the id of the detail row.
        StringBuilder sql = new StringBuilder("select count(*) from t_uaac_user u,t_uaac_user_detail ud")
                .append(" where 1=1 and u.id=ud.user_id ");
        // 拼接查询参数
        sql.append(HqlMaker.popuHqlEq(fieldName, fieldValue));
        sql.append(HqlMaker.popuHqlNe("u.id", id));
        sql.append(HqlMaker.popuHqlEq("u.delete_state", "0"));
        sql.append(HqlMaker.popuHqlEq("ud.user_type", userType));
        boolean result = true;
        if (jdbcTemplate.queryForObject(sql.toString(), Integer.class) > 0) {// 查询到了
            result = false;
        }
        return result;
    }

    /**
     * 修改用户图像
     * 
     */
    public String saveOrUpdateUserPhoto(UserPhoto userPhoto) {
        // Upserts by user_id: an existing photo row for the user is overwritten, and the photo's
        // own id is not consulted.
        if (jdbcTemplate.queryForObject("select count(1) from t_uaac_user_photo where user_id= ?", new Object[] { userPhoto.getUserId() }, Integer.class) > 0) {
            // The update path leaves userPhoto.getId() unchanged, so the returned id is whatever
            // the caller set, possibly null.
            jdbcTemplate.update("update t_uaac_user_photo set content=?,update_time=? where user_id=?", new Object[] { userPhoto.getContent(), userPhoto.getUpdateTime(), userPhoto.getUserId() });
        } else {
            // The insert path generates the id and stores it on the object, and that id is what
            // gets returned.
            userPhoto.setId(UUID.randomUUID().toString().replaceAll("-", ""));
            jdbcTemplate.update("insert into t_uaac_user_photo(id,user_id,content,update_time) values(?,?,?,?)", new Object[] { userPhoto.getId(), userPhoto.getUserId(), userPhoto.getContent(), userPhoto.getUpdateTime() });
        }
        return userPhoto.getId();
    }

    /**
     * 根据userID删除用户图像信息
     * 
     * @param userId
     *            用户ID
     * @return 删除的记录数
     */
    public int delUserPhoto(String userId) {
        // Physical delete; returns the number of photo rows removed, 0 if the user had none.
        return jdbcTemplate.update("DELETE FROM T_UAAC_USER_PHOTO WHERE USER_ID=?", new Object[] { userId });
    }
    
    /**
     * 清空使用该手机号的用户手机
     * 
     * @param phone
     *            手机号
     * @return 更新的记录数
     */
    public int resetUserPhone(String phone) {
        // Sets the phone to an empty string, not NULL, on every detail row holding it, across all
        // user types and deleted users.
        return jdbcTemplate.update("update t_uaac_user_detail set mobile_phone=? where mobile_phone= ?", new Object[] { "", phone });
    }
    
    /**
     * 按用户类型清空使用该手机号的用户手机
     * 
     * @param phone
     *            手机号
     * @param userType
     *            用户类型
     * @return 更新的记录数
     */
    public int resetUserPhone(String phone, String userType) {
        // The same statement that saveOrUpdateUserDetailMap runs before an insert, limited to one
        // user type.
        return jdbcTemplate.update("update t_uaac_user_detail set mobile_phone=? where mobile_phone= ? and user_type=?", new Object[] { "", phone, userType });
    }
    
    /**
     * 修改用户手机号（未实现，始终返回0）
     * 
     * @param phone
     *            手机号
     * @return 0
     */
    public int changePhone(String phone) {
        return 0;
    }

    /**
     * 根据电话获取对应的用户对象
     * 
     * @param mobilePhone
     *            电话号码
     * @return 用户对象
     */
    public User getUserInfoByMobilePhone(String mobilePhone) {
        // Selecting u.* maps only user columns. If several non-deleted users share the phone, the
        // first row wins.
        String sql = "select u.* from t_uaac_user_detail d,t_uaac_user u where u.id=d.user_id and d.mobile_phone= ? and u.delete_state=?";
        List<User> userList = jdbcTemplate.query(sql, new Object[] { mobilePhone, "0" }, new ObjectRowMapper(User.class));
        return userList.isEmpty() ? null : userList.get(0);
    }
    
    /**
     * 根据用户ID逻辑删除用户记录
     * @param userId
     *            用户ID
     * @return 更新的记录数
     */
    public int delLegalUserById(String userId) {
        // Same logical delete as delUser(String), but returns the number of rows changed.
        return jdbcTemplate.update("update t_uaac_user set delete_state=? where id= ?", new Object[] { "1", userId });
    }

    /**
     * 获取用户子账号
     * @param condition
     * @return
     */
    public Page<UserInfo> getChildAccount(Map condition) {
        // condition must contain pageNo, pageSize, childType, name and id. A missing key throws
        // NullPointerException on toString, and non-numeric page values throw
        // NumberFormatException. An empty childType or name means that filter is skipped.
        Page<UserInfo> page = new Page<UserInfo>();
        page.setCurrentPageNo(Integer.parseInt(condition.get("pageNo").toString()));
        page.setPageSize(Integer.parseInt(condition.get("pageSize").toString()));
        StringBuilder sqlCount = new StringBuilder();
        sqlCount.append("SELECT COUNT(*) ");
        sqlCount.append("FROM T_UAAC_USER U LEFT JOIN T_UAAC_USER_DETAIL UD ON U.ID=UD.USER_ID ");
        sqlCount.append("WHERE UD.PARENT_ACCOUNT_ID = ? AND U.DELETE_STATE = ? ");
        if (StringUtils.isNotBlank(condition.get("childType").toString())) {
            sqlCount.append(HqlMaker.popuHqlEq("UD.CHILD_TYPE", condition.get("childType").toString()));
        }
        if (StringUtils.isNotBlank(condition.get("name").toString())) {
            sqlCount.append(HqlMaker.popuHqlLike("U.LOGIN_NAME", condition.get("name").toString()));
        }
        // The count uses the same filters as the list query below, so the total matches the rows
        // being paged.
        int count = jdbcTemplate.queryForObject(sqlCount.toString(), new Object[] { condition.get("id"), "0" }, Integer.class);
        page.setTotalCount(count);
        // When the count is zero the list query is skipped and the page's result is never set
        // here.
        if(count>0) {
        // For example, pageNo 3 and pageSize 10 give startIndex 20 and endIndex 30, so the page
        // covers rows 21 to 30.
        int startIndex = (page.getCurrentPageNo() - 1) * page.getPageSize();
        int endIndex = startIndex + page.getPageSize();
        StringBuilder sqlList = new StringBuilder();
        // The aliases become the map keys. Spring's queryForList returns case-insensitive maps,
        // which is why convertList can read them with lowercase names.
        sqlList.append("SELECT UI.ID ID,UI.NAME NAME,UI.LOGIN_NAME LOGINNAME,UI.CHILD_TYPE CHILDTYPE,UI.PARENT_ACCOUNT_ID PARENTACCOUNTID ");
        // ROWNUM is captured as ROWNO inside the subquery, so the outer query can filter on it;
        // with no ORDER BY, the page order is the database's order.
        sqlList.append("FROM (SELECT ROWNUM ROWNO, U.ID ID ,U.NAME,U.LOGIN_NAME,UD.CHILD_TYPE,UD.PARENT_ACCOUNT_ID ");
        sqlList.append("FROM T_UAAC_USER U LEFT JOIN T_UAAC_USER_DETAIL UD ON U.ID=UD.USER_ID ");
        sqlList.append("WHERE UD.PARENT_ACCOUNT_ID = ? AND U.DELETE_STATE =? ");
        if (StringUtils.isNotBlank(condition.get("childType").toString())) {// 按子账号类型过滤
            sqlList.append(HqlMaker.popuHqlEq("UD.CHILD_TYPE", condition.get("childType").toString()));
        }
        if (StringUtils.isNotBlank(condition.get("name").toString())) {// 按登录名模糊查询
            sqlList.append(HqlMaker.popuHqlLike("U.LOGIN_NAME", condition.get("name").toString()));
        }
        // The inner query stops at endIndex and the outer one drops rows up to startIndex, giving
        // an Oracle-style ROWNUM window.
        sqlList.append(" AND ROWNUM <= ? ) UI ");
        sqlList.append("WHERE UI.ROWNO > ? ");
        // The parameters follow placeholder order: parent account id, "0", endIndex, startIndex.
        // The raw cast assumes every selected value is a String or null; any other type fails with
        // ClassCastException when convertList reads it.
        List<Map<String, String>> listMap = (List) jdbcTemplate.queryForList(sqlList.toString(), new Object[] { condition.get("id"), "0", endIndex, startIndex });
        List<UserInfo> listInfos = convertList(listMap);
        page.setResult(listInfos);
        }
        return page;
    }

    /**
     * Builds one UserInfo per row, with a User holding id, name and login name, and a detail map
     * holding childType and parentAccountId.
     */
    private List<UserInfo> convertList(List<Map<String, String>> listMap) {
        List<UserInfo> userInfos = new ArrayList<UserInfo>();
        UserInfo userInfo = null;
        User user = null;
        Map<String, Object> userDetailMap = null;
        for (Map<String, String> map : listMap) {
            userInfo = new UserInfo();
            user = new User();
            // A fresh User and map are made on every pass, so the entries in the list never share
            // objects.
            userDetailMap = new HashMap<String, Object>();
            user.setId(map.get("id"));
            user.setName(map.get("name"));
            user.setLoginName(map.get("loginname"));
            userDetailMap.put("childType", map.get("childtype"));
            userDetailMap.put("parentAccountId", map.get("parentaccountid"));
            userInfo.setUser(user);
            userInfo.setUserDetailMap(userDetailMap);
            userInfos.add(userInfo);
        }
        return userInfos;
    }
}
