package com.iflytek.iframework.orm.hibernate;

import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Stand-in for the iframework Hibernate DAO base (the maker's framework cannot be had): the DAO
 * of one entity type on Spring's HibernateDaoSupport. Only the members the project calls.
 */
public class HibernateEntityDao<T> extends HibernateDaoSupport {

    /**
     * Saves a new entity.
     */
    public void save(T entity) {
        getHibernateTemplate().save(entity);
    }

    /**
     * A native SQL query on the current session, with the values bound to its ? placeholders in
     * order.
     */
    public SQLQuery createSqlQuery(String sql, Object... values) {
        SQLQuery query = getSession().createSQLQuery(sql);
        for (int i = 0; i < values.length; i++) {
            query.setParameter(i, values[i]);
        }
        return query;
    }
}
