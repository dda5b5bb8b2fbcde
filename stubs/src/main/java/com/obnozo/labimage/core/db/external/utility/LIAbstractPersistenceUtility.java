// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.db.external.utility;

import java.util.List;
import java.util.function.Consumer;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * Access to one database through Hibernate: sessions, simple queries written from an entity name, a condition and
 * named parameters, and saving or deleting objects in their own transaction.
 * <p>
 * Queries are HQL: {@code getRows(session, "Project", "name = :name", new String[] {"name"}, new Object[] {"x"})}
 * runs {@code from Project where name = :name}.
 */
public abstract class LIAbstractPersistenceUtility {

	/** @return the session factory of the database */
	protected abstract SessionFactory getSessionFactory();

	/** @return a new session; the caller closes it */
	public Session createSession() {
		return getSessionFactory().openSession();
	}

	/**
	 * Reads the objects of an entity that meet a condition.
	 *
	 * @param session an open session
	 * @param entity the entity name
	 * @param condition the HQL condition (may be empty for all objects)
	 * @param parameterNames the names of the condition's named parameters
	 * @param parameterValues their values
	 * @return the objects found
	 */
	@SuppressWarnings("rawtypes")
	public static List getRows(Session session, String entity, String condition, String[] parameterNames,
			Object[] parameterValues) {
		return getRows(session, session.createQuery(buildQuery(null, entity, condition)), parameterNames,
				parameterValues);
	}

	/**
	 * Runs a query after binding its named parameters.
	 *
	 * @return the query's result
	 */
	@SuppressWarnings("rawtypes")
	public static List getRows(Session session, Query query, String[] parameterNames, Object[] parameterValues) {
		if (parameterNames != null) {
			for (int i = 0; i < parameterNames.length; i++) {
				Object value = parameterValues != null && i < parameterValues.length ? parameterValues[i] : null;
				if (value instanceof java.util.Collection) {
					query.setParameterList(parameterNames[i], (java.util.Collection) value);
				} else {
					query.setParameter(parameterNames[i], value);
				}
			}
		}
		return query.list();
	}

	/**
	 * Reads, in a session of its own, the objects of an entity that meet a condition; the objects stay usable after
	 * the session is closed.
	 */
	@SuppressWarnings("rawtypes")
	public List getRows(String entity, String condition, String[] parameterNames, Object[] parameterValues) {
		Session session = createSession();
		try {
			return getRows(session, entity, condition, parameterNames, parameterValues);
		} finally {
			session.close();
		}
	}

	/**
	 * Reads one attribute of the objects of an entity that meet a condition, in a session of its own.
	 *
	 * @param attribute the attribute (HQL path)
	 * @return the attribute values, in the order of the query
	 */
	@SuppressWarnings("rawtypes")
	public List getAttributeList(String attribute, String entity, String condition, String[] parameterNames,
			Object[] parameterValues) {
		Session session = createSession();
		try {
			return getRows(session, session.createQuery(buildQuery(attribute, entity, condition)), parameterNames,
					parameterValues);
		} finally {
			session.close();
		}
	}

	/** Saves (inserts or updates) an object with everything it contains, in a transaction of its own. */
	public void save(Object object) {
		inTransaction(session -> session.saveOrUpdate(object));
	}

	/** Deletes an object with everything it contains, in a transaction of its own. */
	public void delete(Object object) {
		inTransaction(session -> session.delete(object));
	}

	/** Does the work in a transaction of a session of its own: committed if it ends, rolled back if it throws. */
	private void inTransaction(Consumer<Session> work) {
		Session session = createSession();
		Transaction transaction = session.beginTransaction();
		try {
			work.accept(session);
			transaction.commit();
		} catch (RuntimeException e) {
			transaction.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	private static String buildQuery(String attribute, String entity, String condition) {
		StringBuilder hql = new StringBuilder();
		if (attribute != null && !attribute.isEmpty()) {
			hql.append("select ").append(attribute).append(' '); //$NON-NLS-1$
		}
		hql.append("from ").append(entity); //$NON-NLS-1$
		if (condition != null && !condition.trim().isEmpty()) {
			hql.append(" where ").append(condition); //$NON-NLS-1$
		}
		return hql.toString();
	}
}
