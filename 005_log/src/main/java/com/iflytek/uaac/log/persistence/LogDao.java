/*
 * Looks up reference data for change logs with native SQL on the inherited Hibernate session: an
 * organization code by id, an app name by id, the joined codes and names of a set of roles, and
 * the database clock as text. The two single-value lookups take the first row and return an empty
 * string when no row matches.
 */
package com.iflytek.uaac.log.persistence;

import com.iflytek.iframework.orm.hibernate.HibernateEntityDao;
import com.iflytek.uaac.base.domain.vo.LogBaseinfoChange;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.HibernateCallback;

public class LogDao extends HibernateEntityDao<LogBaseinfoChange>{

	public String getOrgCodeByOrgId(String id){
		String querySql="select t.code from t_uaac_organization t where t.id=?";
		List<String> code=super.createSqlQuery(querySql, new Object[]{id}).list();
		return code.size()>0?code.get(0):"";
	}
	
	public List<Map<String, Object>> getRoleInfo(List<String> roleIds){
		// wm_concat folds every matching role into one row, so the list holds a single map whose
		// code and name values are comma-joined across all the given ids.
		String sql="select wm_concat(code) as code,wm_concat(name) as name from t_uaac_role where id in(:ids)";
		Query q = getSession().createSQLQuery(sql).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		q.setParameterList("ids", roleIds);
		return q.list();
	}
	
	public String getAppNameByAppId(String id){
		String querySql="select t.name from t_uaac_app t where t.id=?";
		List<String> names=super.createSqlQuery(querySql, new Object[]{id}).list();
		return names.size()>0?names.get(0):"";
	}
	 
	@SuppressWarnings("unchecked")
	public String getSystemDateTimeGabString(){
		return (String)getHibernateTemplate().execute(new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						// The time comes from the database sysdate, not the JVM, as fourteen
						// digits running from year to second.
						Query query = getSession().createSQLQuery(" SELECT to_char(sysdate,'yyyymmddhh24miss') FROM DUAL");
						return query.uniqueResult();
					}
				}
			 );
	}
	
}
