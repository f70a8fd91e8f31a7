/*
 * Looks up application rows in T_UAAC_APP through an injected JdbcTemplate, mapping each row to
 * App with ObjectRowMapper and returning the first match or null. Each lookup also requires
 * DELETE_STATE to equal "0", so rows in any other state are skipped. setJdbcTemplate must be
 * called before any query, because the template field starts out null. Two of the lookups further
 * restrict the app to ones linked to a given system through t_uaac_system_app.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.common.domain.App;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 
 * 功能描述:APP数据层
 */
public class AppDao {

    /** jdbcTemplate操作数据库 */
    private JdbcTemplate jdbcTemplate;

    /**
     * jdbcTemplate类获取
     * 
     * @return jdbcTemplate类
     */
    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    /**
     * jdbcTemplate类设置
     * 
     * @param jdbcTemplate
     *            jdbcTemplate类
     */
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 通过Id获取app对象
     * 
     * @param appId
     *            应用对象Id
     * @return 应用对象
     */
    public App getAppByAppId(String appId) {
        String sql = "select * from T_UAAC_APP where ID = ? and DELETE_STATE = ?";
        List<App> apps = jdbcTemplate.query(sql, new Object[] { appId, "0" },
                new ObjectRowMapper(App.class));
        // When several rows match, only the first in result order is returned, and no match yields
        // null rather than an exception.
        return apps.isEmpty() ? null : apps.get(0);
    }

    /**
     * 通过应用编码获取App对象
     * 
     * @param appCode
     *            应用编码
     * @return 应用对象
     */
    public App getAppByAppCode(String appCode) {
        String sql = "select * from T_UAAC_APP where CODE = ? and DELETE_STATE = ?";
        List<App> apps = jdbcTemplate.query(sql, new Object[] { appCode, "0" },
                new ObjectRowMapper(App.class));
        return apps.isEmpty() ? null : apps.get(0);
    }

    /**
     * 通过系统ID和应用编码获取App对象
     * 
     * @param appCode
     *            应用编码
     * @param systemId
     *            系统ID
     * @return 应用对象
     */
    public App getAppByAppCodeAndSystemId(String appCode, String systemId) {
        // 60 is only the buffer's starting capacity, and StringBuffer grows once the appended text
        // exceeds it.
        StringBuffer hql = new StringBuffer(60);
        hql.append("select * from t_uaac_app app ");
        hql.append("where app.code =? ");
        hql.append("and app.delete_state =? ");
        // The subquery keeps only apps whose id appears in t_uaac_system_app for the given system,
        // so an app not linked to that system yields null.
        hql.append("and app.id in (");
        hql.append("select usa.app_id from t_uaac_system_app usa ");
        hql.append("where usa.system_id =? ");
        hql.append(")");
        // The parameters bind in order to code, delete state and system id, matching the three
        // placeholders above.
        List<App> apps = jdbcTemplate.query(hql.toString(), new Object[] {
                appCode, "0", systemId }, new ObjectRowMapper(App.class));
        return apps.isEmpty() ? null : apps.get(0);
    }

    /**
     * 根据应用ID和系统ID获取App对象
     * 
     * @param appId
     *            应用ID
     * @param systemId
     *            系统ID
     * @return App对象
     */
    public App getAppByAppIdAndSystem(String appId, String systemId) {
        StringBuffer hql = new StringBuffer(60);
        hql.append("select * from t_uaac_app app ");
        hql.append("where app.id =? ");
        hql.append("and app.delete_state =? ");
        hql.append("and app.id in (");
        hql.append("select usa.app_id from t_uaac_system_app usa ");
        hql.append("where usa.system_id =? ");
        hql.append(")");
        // Here the id is checked twice, once directly and once through the system link table.
        List<App> apps = jdbcTemplate.query(hql.toString(), new Object[] {
                appId, "0", systemId }, new ObjectRowMapper(App.class));
        return apps.isEmpty() ? null : apps.get(0);
    }

}
