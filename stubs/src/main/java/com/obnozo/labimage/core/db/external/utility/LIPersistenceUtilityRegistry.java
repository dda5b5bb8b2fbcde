// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.db.external.utility;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.emf.ecore.EPackage;
import org.hibernate.SessionFactory;

/**
 * The persistence utilities of the platform, by id. Ids that nobody registered get a utility on the platform's own
 * database: an embedded H2 database holding the EMF model as mapped by {@link LIEmfHibernateMapping}.
 * <p>
 * The database is {@code ~/.labimage/db/labimage} (H2 file, mixed mode so that several processes may share it) unless
 * the system property {@value #URL_PROPERTY} names another JDBC URL, e.g. {@code jdbc:h2:mem:test} for tests. The
 * schema follows the model (Hibernate schema update). When model packages are registered after the database was
 * opened, the mapping is rebuilt on the next session.
 */
public final class LIPersistenceUtilityRegistry {

	/** System property naming the JDBC URL of the platform database. */
	public static final String URL_PROPERTY = "labimage.db.url"; //$NON-NLS-1$

	private static final LIPersistenceUtilityRegistry INSTANCE = new LIPersistenceUtilityRegistry();

	private final Map<String, LIAbstractPersistenceUtility> utilities = new HashMap<String, LIAbstractPersistenceUtility>();
	private final PlatformDatabase platformDatabase = new PlatformDatabase();

	private LIPersistenceUtilityRegistry() {
	}

	/** @return the registry */
	public static LIPersistenceUtilityRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * @param id the utility id
	 * @return the utility registered under the id, else the one of the platform database
	 */
	public synchronized LIAbstractPersistenceUtility getPersistenceUtility(String id) {
		LIAbstractPersistenceUtility utility = utilities.get(id);
		return utility != null ? utility : platformDatabase;
	}

	/** Registers a utility under an id (replacing an earlier one). */
	public synchronized void register(String id, LIAbstractPersistenceUtility utility) {
		utilities.put(id, utility);
	}

	/** The platform database. */
	private static final class PlatformDatabase extends LIAbstractPersistenceUtility {
		private SessionFactory sessionFactory;
		private List<EPackage> mappedPackages;

		@Override
		protected synchronized SessionFactory getSessionFactory() {
			List<EPackage> packages = LIEmfHibernateMapping.findPackages();
			if (sessionFactory == null || !mappedPackages.containsAll(packages)) {
				// an earlier factory stays open: sessions of it may still be in use
				sessionFactory = LIEmfHibernateMapping.buildSessionFactory(packages, settings());
				mappedPackages = packages;
			}
			return sessionFactory;
		}

		private static Properties settings() {
			String url = System.getProperty(URL_PROPERTY);
			if (url == null || url.isEmpty()) {
				File directory = new File(System.getProperty("user.home"), ".labimage" + File.separator + "db"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				directory.mkdirs();
				url = "jdbc:h2:file:" + new File(directory, "labimage").getAbsolutePath() + ";AUTO_SERVER=TRUE"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			Properties properties = new Properties();
			properties.put("hibernate.connection.driver_class", "org.h2.Driver"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("hibernate.connection.url", url); //$NON-NLS-1$
			properties.put("hibernate.connection.username", "sa"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("hibernate.connection.password", new String()); //$NON-NLS-1$
			properties.put("hibernate.dialect", "org.hibernate.dialect.H2Dialect"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("hibernate.hbm2ddl.auto", "update"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("hibernate.connection.pool_size", "5"); //$NON-NLS-1$ //$NON-NLS-2$
			return properties;
		}
	}
}
