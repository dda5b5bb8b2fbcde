// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.db.external.utility;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.hibernate.EmptyInterceptor;
import org.hibernate.EntityMode;
import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.BootstrapServiceRegistry;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PostLoadEvent;
import org.hibernate.event.spi.PostLoadEventListener;

/**
 * Maps the EMF model onto Hibernate, the way the platform keeps its projects in the database.
 * <p>
 * Every EClass of the registered model packages becomes an entity named as the class (its simple name, or
 * package_name when two packages share a name), so that queries name the model classes: {@code from Project where
 * name = :name}. The first supertype is the Hibernate superclass (one table per class hierarchy, the row's entity in a discriminator
 * column), attributes become columns,
 * single references many-to-one associations (a container reference reads the key column of the container's list), containment lists ordered one-to-many lists and other lists ordered
 * many-to-many lists; containment cascades. An "id" attribute of type long is the generated identifier, one of type
 * String an assigned identifier (a UUID is assigned when it is empty); other classes get a surrogate id. Derived,
 * transient and volatile features and references to classes outside the mapped packages are not stored.
 */
public final class LIEmfHibernateMapping {

	/** Name of the id feature. */
	static final String ID = "id"; //$NON-NLS-1$
	/** Prefix of the read-only container properties: prefix, owner entity, separator, list name. */
	static final String CONTAINER_PREFIX = "eContainer__"; //$NON-NLS-1$
	/** Separator of owner entity and list name in a container property. */
	static final String CONTAINER_SEPARATOR = "__"; //$NON-NLS-1$
	/** Column that names the entity of a row (one table per class hierarchy). */
	private static final String DISCRIMINATOR = "eClass"; //$NON-NLS-1$

	private static final Map<Class<?>, EClass> CLASSES = new ConcurrentHashMap<Class<?>, EClass>();
	private static final Map<EClass, String> ENTITY_NAMES = new ConcurrentHashMap<EClass, String>();
	private static final Map<String, EClass> ENTITIES = new ConcurrentHashMap<String, EClass>();

	private LIEmfHibernateMapping() {
	}

	/** @return the EClass mapped for an interface class, or null */
	static EClass getEClass(Class<?> type) {
		return CLASSES.get(type);
	}

	/** @return the containment list a container property stands for, or null */
	static EStructuralFeature getContainerList(String propertyName) {
		if (!propertyName.startsWith(CONTAINER_PREFIX)) {
			return null;
		}
		String rest = propertyName.substring(CONTAINER_PREFIX.length());
		int separator = rest.lastIndexOf(CONTAINER_SEPARATOR);
		EClass owner = separator > 0 ? ENTITIES.get(rest.substring(0, separator)) : null;
		return owner != null ? owner.getEStructuralFeature(rest.substring(separator + CONTAINER_SEPARATOR.length())) : null;
	}

	/** @return whether the feature is the id of its class */
	static boolean isIdFeature(EStructuralFeature feature) {
		return ID.equals(feature.getName()) && feature instanceof EAttribute && !feature.isMany();
	}

	/** @return the Hibernate type of an attribute, or null when it is stored as its EMF string form */
	static String hibernateType(EAttribute attribute) {
		if (attribute.getEType() instanceof EEnum) {
			return "integer"; //$NON-NLS-1$
		}
		Class<?> type = attribute.getEType().getInstanceClass();
		if (type == null) {
			return null;
		}
		if (type == String.class) {
			return "string"; //$NON-NLS-1$
		}
		if (type == int.class || type == Integer.class) {
			return "integer"; //$NON-NLS-1$
		}
		if (type == long.class || type == Long.class) {
			return "long"; //$NON-NLS-1$
		}
		if (type == double.class || type == Double.class) {
			return "double"; //$NON-NLS-1$
		}
		if (type == float.class || type == Float.class) {
			return "float"; //$NON-NLS-1$
		}
		if (type == boolean.class || type == Boolean.class) {
			return "boolean"; //$NON-NLS-1$
		}
		if (type == short.class || type == Short.class) {
			return "short"; //$NON-NLS-1$
		}
		if (type == byte.class || type == Byte.class) {
			return "byte"; //$NON-NLS-1$
		}
		if (type == char.class || type == Character.class) {
			return "character"; //$NON-NLS-1$
		}
		if (java.util.Date.class.isAssignableFrom(type)) {
			return "timestamp"; //$NON-NLS-1$
		}
		if (type == java.math.BigDecimal.class) {
			return "big_decimal"; //$NON-NLS-1$
		}
		if (type == java.math.BigInteger.class) {
			return "big_integer"; //$NON-NLS-1$
		}
		if (type == byte[].class) {
			return "materialized_blob"; //$NON-NLS-1$
		}
		return null;
	}

	/** @return the Java class of the column value of an attribute */
	static Class<?> columnClass(EAttribute attribute) {
		String type = hibernateType(attribute);
		if (type == null) {
			return String.class;
		}
		if (attribute.getEType() instanceof EEnum) {
			return Integer.class;
		}
		Class<?> instanceClass = attribute.getEType().getInstanceClass();
		return instanceClass.isPrimitive() ? EcoreUtil.wrapperClassFor(instanceClass) : instanceClass;
	}

	/**
	 * @return the model packages to map: every package in the EMF registry (descriptors are resolved) that is not one
	 *         of Eclipse's own
	 */
	static List<EPackage> findPackages() {
		List<EPackage> packages = new ArrayList<EPackage>();
		for (String nsURI : new ArrayList<String>(EPackage.Registry.INSTANCE.keySet())) {
			if (nsURI == null || nsURI.startsWith("http://www.eclipse.org/") //$NON-NLS-1$
					|| nsURI.startsWith("http://www.w3.org/")) { //$NON-NLS-1$
				continue;
			}
			try {
				EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(nsURI);
				if (ePackage != null && !packages.contains(ePackage)) {
					packages.add(ePackage);
				}
			} catch (RuntimeException e) {
				// a package that cannot be loaded is not mapped
			}
		}
		return packages;
	}

	/**
	 * Builds the session factory for the given packages and connection settings.
	 *
	 * @param packages the model packages
	 * @param settings Hibernate settings (connection, dialect)
	 * @return the session factory
	 */
	static SessionFactory buildSessionFactory(Collection<EPackage> packages, Properties settings) {
		Map<EClass, String> names = assignEntityNames(packages);
		ENTITY_NAMES.putAll(names);
		for (Map.Entry<EClass, String> entry : names.entrySet()) {
			ENTITIES.put(entry.getValue(), entry.getKey());
			CLASSES.put(entry.getKey().getInstanceClass(), entry.getKey());
		}
		String mapping = new MappingWriter(names).write();

		BootstrapServiceRegistry bootstrap = new BootstrapServiceRegistryBuilder()
				.applyClassLoader(new ModelClassLoader(names.keySet())).build();
		Configuration configuration = new Configuration(bootstrap);
		configuration.addProperties(settings);
		// the JPA metamodel needs Java members; EMF features have none
		configuration.setProperty("hibernate.ejb.metamodel.population", "disabled"); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.setProperty("hibernate.jpa.static_metamodel.population", "disabled"); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.setInterceptor(new EmfInterceptor());
		configuration.addInputStream(new ByteArrayInputStream(mapping.getBytes(StandardCharsets.UTF_8)));
		SessionFactory factory = configuration.buildSessionFactory();
		EventListenerRegistry listeners = ((SessionFactoryImplementor) factory).getServiceRegistry()
				.getService(EventListenerRegistry.class);
		listeners.appendListeners(EventType.POST_LOAD, new EmfPostLoadListener());
		return factory;
	}

	/** Entity names: the class name, made unique with the package name where needed. */
	private static Map<EClass, String> assignEntityNames(Collection<EPackage> packages) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		List<EClass> classes = new ArrayList<EClass>();
		for (EPackage ePackage : packages) {
			for (EClassifier classifier : ePackage.getEClassifiers()) {
				if (classifier instanceof EClass && !((EClass) classifier).isInterface()
						&& classifier.getInstanceClass() != null && !Map.Entry.class.equals(classifier.getInstanceClass())) {
					classes.add((EClass) classifier);
					counts.merge(classifier.getName(), Integer.valueOf(1), (a, b) -> Integer.valueOf(a.intValue() + b.intValue()));
				}
			}
		}
		Map<EClass, String> names = new LinkedHashMap<EClass, String>();
		for (EClass eClass : classes) {
			String name = counts.get(eClass.getName()).intValue() > 1
					? eClass.getEPackage().getName() + "_" + eClass.getName() : eClass.getName(); //$NON-NLS-1$
			names.put(eClass, name);
		}
		return names;
	}

	/** Writes the hbm.xml mapping document. */
	private static final class MappingWriter {
		private final Map<EClass, String> names;
		private final StringBuilder xml = new StringBuilder();
		private final Set<String> tables = new HashSet<String>();

		MappingWriter(Map<EClass, String> names) {
			this.names = names;
		}

		String write() {
			xml.append("<?xml version=\"1.0\"?>\n") //$NON-NLS-1$
					.append("<!DOCTYPE hibernate-mapping PUBLIC \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\" ") //$NON-NLS-1$
					.append("\"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">\n") //$NON-NLS-1$
					.append("<hibernate-mapping default-access=\"").append(LIEmfPropertyAccessStrategy.class.getName()) //$NON-NLS-1$
					.append("\" default-lazy=\"false\" auto-import=\"true\">\n"); //$NON-NLS-1$
			for (EClass eClass : names.keySet()) {
				if (parent(eClass) == null) {
					writeClass(eClass, null);
				}
			}
			xml.append("</hibernate-mapping>\n"); //$NON-NLS-1$
			return xml.toString();
		}

		/** @return the mapped first supertype, or null for a root */
		private EClass parent(EClass eClass) {
			for (EClass superType : eClass.getESuperTypes()) {
				if (names.containsKey(superType)) {
					return superType;
				}
			}
			return null;
		}

		private void writeClass(EClass eClass, EClass parent) {
			String entity = names.get(eClass);
			String element = parent == null ? "class" : "subclass"; //$NON-NLS-1$ //$NON-NLS-2$
			xml.append('<').append(element).append(" entity-name=\"").append(entity).append("\" name=\"") //$NON-NLS-1$ //$NON-NLS-2$
					.append(eClass.getInstanceClass().getName()).append("\" discriminator-value=\"").append(entity).append('"'); //$NON-NLS-1$
			if (parent == null) {
				xml.append(" table=\"").append(quote(entity)).append('"'); //$NON-NLS-1$
			}
			xml.append(">\n"); //$NON-NLS-1$
			if (parent == null) {
				writeId(eClass);
				xml.append("<discriminator column=\"").append(quote(DISCRIMINATOR)) //$NON-NLS-1$
						.append("\" type=\"string\" length=\"255\"/>\n"); //$NON-NLS-1$
			}
			List<EStructuralFeature> inherited = parent != null ? parent.getEAllStructuralFeatures()
					: new ArrayList<EStructuralFeature>();
			for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
				if (!inherited.contains(feature) && isStored(feature) && !(parent == null && isIdFeature(feature) && idType(eClass) != null)) {
					writeFeature(entity, parent == null ? feature.getName() : entity + "_" + feature.getName(), feature); //$NON-NLS-1$
				}
			}
			writeContainerProperties(eClass);
			for (EClass sub : names.keySet()) {
				if (parent(sub) == eClass) {
					writeClass(sub, eClass);
				}
			}
			xml.append("</").append(element).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/** @return "long" or "string" for a root class with a usable id feature, else null */
		private String idType(EClass eClass) {
			EStructuralFeature id = eClass.getEStructuralFeature(ID);
			if (id == null || !isIdFeature(id) || id.isTransient() || id.isDerived()) {
				return null;
			}
			Class<?> type = id.getEType().getInstanceClass();
			if (type == long.class || type == Long.class) {
				return "long"; //$NON-NLS-1$
			}
			if (type == String.class) {
				return "string"; //$NON-NLS-1$
			}
			return null;
		}

		private void writeId(EClass eClass) {
			String type = idType(eClass);
			if ("long".equals(type)) { //$NON-NLS-1$
				xml.append("<id name=\"id\" column=\"").append(quote(ID)).append("\" type=\"long\" unsaved-value=\"0\">") //$NON-NLS-1$ //$NON-NLS-2$
						.append("<generator class=\"increment\"/></id>\n"); //$NON-NLS-1$
			} else if ("string".equals(type)) { //$NON-NLS-1$
				xml.append("<id name=\"id\" column=\"").append(quote(ID)).append("\" type=\"string\" length=\"64\">") //$NON-NLS-1$ //$NON-NLS-2$
						.append("<generator class=\"assigned\"/></id>\n"); //$NON-NLS-1$
			} else {
				xml.append("<id name=\"").append(LIEmfPropertyAccessStrategy.SURROGATE_ID).append("\" column=\"") //$NON-NLS-1$ //$NON-NLS-2$
						.append(quote(LIEmfPropertyAccessStrategy.SURROGATE_ID))
						.append("\" type=\"long\"><generator class=\"increment\"/></id>\n"); //$NON-NLS-1$
			}
		}

		private boolean isStored(EStructuralFeature feature) {
			if (feature.isTransient() || feature.isDerived() || feature.isVolatile()) {
				return false;
			}
			if (feature instanceof EAttribute) {
				return !feature.isMany();
			}
			EReference reference = (EReference) feature;
			if (reference.isContainer()) {
				// stored through the key column of the container's list
				EReference list = reference.getEOpposite();
				return list.isMany() && names.containsKey(list.getEContainingClass())
						&& names.containsKey(reference.getEReferenceType());
			}
			return reference.getEReferenceType() != null && names.containsKey(reference.getEReferenceType());
		}

		private void writeFeature(String entity, String column, EStructuralFeature feature) {
			String name = feature.getName();
			if (feature instanceof EAttribute) {
				String type = hibernateType((EAttribute) feature);
				xml.append("<property name=\"").append(name).append("\" column=\"").append(quote(column)) //$NON-NLS-1$ //$NON-NLS-2$
						.append("\" type=\"").append(type != null ? type : "string").append('"'); //$NON-NLS-1$ //$NON-NLS-2$
				if (type == null || "string".equals(type)) { //$NON-NLS-1$
					xml.append(" length=\"1000000\""); //$NON-NLS-1$
				}
				xml.append("/>\n"); //$NON-NLS-1$
				return;
			}
			EReference reference = (EReference) feature;
			String target = names.get(reference.getEReferenceType());
			if (reference.isContainer()) {
				String key = keyColumn(reference.getEOpposite());
				xml.append("<many-to-one name=\"").append(name).append("\" column=\"").append(quote(key)) //$NON-NLS-1$ //$NON-NLS-2$
						.append("\" entity-name=\"").append(target) //$NON-NLS-1$
						.append("\" insert=\"false\" update=\"false\" lazy=\"false\" fetch=\"select\"/>\n"); //$NON-NLS-1$
				return;
			}
			String cascade = reference.isContainment() ? "all" : "save-update"; //$NON-NLS-1$ //$NON-NLS-2$
			if (!reference.isMany()) {
				xml.append("<many-to-one name=\"").append(name).append("\" column=\"").append(quote(column)) //$NON-NLS-1$ //$NON-NLS-2$
						.append("\" entity-name=\"").append(target).append("\" cascade=\"").append(cascade) //$NON-NLS-1$ //$NON-NLS-2$
						.append("\" lazy=\"false\" fetch=\"select\"/>\n"); //$NON-NLS-1$
				return;
			}
			String key = keyColumn(reference);
			if (reference.isContainment()) {
				xml.append("<list name=\"").append(name).append("\" cascade=\"all-delete-orphan\" lazy=\"true\">") //$NON-NLS-1$ //$NON-NLS-2$
						.append("<key column=\"").append(quote(key)).append("\"/>") //$NON-NLS-1$ //$NON-NLS-2$
						.append("<list-index column=\"").append(quote(key + "_idx")).append("\"/>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append("<one-to-many entity-name=\"").append(target).append("\"/></list>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				String table = key;
				for (int i = 2; !tables.add(table); i++) {
					table = key + i;
				}
				xml.append("<list name=\"").append(name).append("\" table=\"").append(quote(table)) //$NON-NLS-1$ //$NON-NLS-2$
						.append("\" cascade=\"save-update\" lazy=\"true\">") //$NON-NLS-1$
						.append("<key column=\"").append(quote("owner")).append("\"/>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append("<list-index column=\"").append(quote("idx")).append("\"/>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append("<many-to-many column=\"").append(quote("element")).append("\" entity-name=\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.append(target).append("\"/></list>\n"); //$NON-NLS-1$
			}
		}

		/** @return the key column of a list: the entity declaring it and the list's name */
		private String keyColumn(EReference list) {
			return names.get(list.getEContainingClass()) + "_" + list.getName(); //$NON-NLS-1$
		}

		/**
		 * Writes, for every mapped containment list without a container reference whose element type is the class, a
		 * read-only container property over the list's key column, so that an object read on its own is put into its
		 * container's list.
		 */
		private void writeContainerProperties(EClass eClass) {
			for (EClass owner : names.keySet()) {
				for (EReference list : owner.getEReferences()) {
					if (list.isContainment() && list.isMany() && list.getEOpposite() == null
							&& list.getEReferenceType() == eClass && isStored(list)) {
						xml.append("<many-to-one name=\"").append(CONTAINER_PREFIX).append(names.get(owner)) //$NON-NLS-1$
								.append(CONTAINER_SEPARATOR).append(list.getName()).append("\" column=\"") //$NON-NLS-1$
								.append(quote(keyColumn(list))).append("\" entity-name=\"").append(names.get(owner)) //$NON-NLS-1$
								.append("\" insert=\"false\" update=\"false\" lazy=\"false\" fetch=\"select\"/>\n"); //$NON-NLS-1$
					}
				}
			}
		}

		private static String quote(String name) {
			return "`" + name + "`"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Lets Hibernate resolve the model's classes (and this stand-in's) whatever class loader it starts with. */
	private static final class ModelClassLoader extends ClassLoader {
		private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

		ModelClassLoader(Collection<EClass> eClasses) {
			super(LIEmfHibernateMapping.class.getClassLoader());
			for (EClass eClass : eClasses) {
				classes.put(eClass.getInstanceClass().getName(), eClass.getInstanceClass());
			}
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			Class<?> type = classes.get(name);
			if (type != null) {
				return type;
			}
			throw new ClassNotFoundException(name);
		}
	}

	/** Names the entity of an EMF object and creates objects through their EMF factory. */
	private static final class EmfInterceptor extends EmptyInterceptor {
		private static final long serialVersionUID = 1L;

		@Override
		public String getEntityName(Object object) {
			return object instanceof EObject ? ENTITY_NAMES.get(((EObject) object).eClass()) : null;
		}

		@Override
		public Object instantiate(String entityName, EntityMode entityMode, Serializable id) {
			EClass eClass = ENTITIES.get(entityName);
			if (eClass == null || eClass.isAbstract()) {
				return null;
			}
			EObject object = EcoreUtil.create(eClass);
			EStructuralFeature idFeature = eClass.getEStructuralFeature(ID);
			if (idFeature != null && isIdFeature(idFeature) && id != null
					&& EcoreUtil.wrapperClassFor(idFeature.getEType().getInstanceClass()).isInstance(id)) {
				object.eSet(idFeature, id);
			} else {
				LIEmfPropertyAccessStrategy.state(object).surrogateId = id;
			}
			return object;
		}
	}

	/** Fills the ELists of a loaded object from the collections Hibernate loaded for them. */
	private static final class EmfPostLoadListener implements PostLoadEventListener {
		private static final long serialVersionUID = 1L;

		@SuppressWarnings("unchecked")
		@Override
		public void onPostLoad(PostLoadEvent event) {
			if (!(event.getEntity() instanceof EObject)) {
				return;
			}
			EObject object = (EObject) event.getEntity();
			Map<EStructuralFeature, Collection<Object>> collections = LIEmfPropertyAccessStrategy.state(object).collections;
			for (Map.Entry<EStructuralFeature, Collection<Object>> entry : collections.entrySet()) {
				Collection<Object> loaded = entry.getValue();
				Hibernate.initialize(loaded);
				EList<Object> list = (EList<Object>) object.eGet(entry.getKey());
				list.clear();
				for (Object element : loaded) {
					if (element != null) {
						list.add(element);
					}
				}
			}
		}
	}
}
