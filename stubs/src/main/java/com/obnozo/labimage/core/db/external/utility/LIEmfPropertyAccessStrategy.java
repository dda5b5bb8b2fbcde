// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.db.external.utility;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.property.access.spi.Getter;
import org.hibernate.property.access.spi.PropertyAccess;
import org.hibernate.property.access.spi.PropertyAccessStrategy;
import org.hibernate.property.access.spi.Setter;

/**
 * Hibernate property access to EMF objects: a mapped property is the EStructuralFeature of the same name, read with
 * eGet and written with eSet. Enumerations are stored as their int value, data types Hibernate does not know as their
 * EMF string form. A many-valued reference is handed to Hibernate as a collection kept beside the EList (Hibernate
 * wraps it); {@link LIEmfHibernateMapping} copies it into the EList after loading. Objects without an id feature get a
 * surrogate id kept in an adapter ({@link #SURROGATE_ID}).
 */
public class LIEmfPropertyAccessStrategy implements PropertyAccessStrategy {

	/** Name of the surrogate id property of classes without an id feature. */
	public static final String SURROGATE_ID = "eId"; //$NON-NLS-1$

	@Override
	public PropertyAccess buildPropertyAccess(Class containerJavaType, final String propertyName) {
		final EClass eClass = LIEmfHibernateMapping.getEClass(containerJavaType);
		final EStructuralFeature feature = eClass != null ? eClass.getEStructuralFeature(propertyName) : null;
		final EmfAccessor accessor = feature == null && LIEmfHibernateMapping.getContainerList(propertyName) != null
				? new ContainerAccessor(LIEmfHibernateMapping.getContainerList(propertyName))
				: new EmfAccessor(feature, propertyName);
		return new PropertyAccess() {
			@Override
			public PropertyAccessStrategy getPropertyAccessStrategy() {
				return LIEmfPropertyAccessStrategy.this;
			}

			@Override
			public Getter getGetter() {
				return accessor;
			}

			@Override
			public Setter getSetter() {
				return accessor;
			}
		};
	}

	/** @return the persistence state of an object (created on first use) */
	static PersistenceState state(EObject object) {
		for (Adapter adapter : object.eAdapters()) {
			if (adapter instanceof PersistenceState) {
				return (PersistenceState) adapter;
			}
		}
		PersistenceState state = new PersistenceState();
		object.eAdapters().add(state);
		return state;
	}

	/** What Hibernate keeps of an EMF object: the surrogate id and the collections of the many-valued references. */
	static final class PersistenceState extends AdapterImpl {
		Object surrogateId;
		final Map<EStructuralFeature, Collection<Object>> collections = new HashMap<EStructuralFeature, Collection<Object>>();

		@Override
		public boolean isAdapterForType(Object type) {
			return type == PersistenceState.class;
		}
	}

	/**
	 * Read-only container property: it gives the container when the object is in the list, and puts a loaded object
	 * into the list of the container it names.
	 */
	private static final class ContainerAccessor extends EmfAccessor {
		private static final long serialVersionUID = 1L;

		private final transient EStructuralFeature list;

		ContainerAccessor(EStructuralFeature list) {
			super(null, null);
			this.list = list;
		}

		@Override
		public Object get(Object owner) {
			EObject object = (EObject) owner;
			return object.eContainingFeature() == list ? object.eContainer() : null;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void set(Object target, Object value, SessionFactoryImplementor factory) {
			EObject object = (EObject) target;
			if (value instanceof EObject && object.eContainer() == null) {
				((EList<Object>) ((EObject) value).eGet(list)).add(object);
			}
		}

		@Override
		public Class getReturnType() {
			return EObject.class;
		}
	}

	/** Getter and setter of one property. */
	private static class EmfAccessor implements Getter, Setter {
		private static final long serialVersionUID = 1L;

		private final transient EStructuralFeature feature;
		private final String propertyName;

		EmfAccessor(EStructuralFeature feature, String propertyName) {
			this.feature = feature;
			this.propertyName = propertyName;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object get(Object owner) {
			EObject object = (EObject) owner;
			if (feature == null) {
				return SURROGATE_ID.equals(propertyName) ? state(object).surrogateId : null;
			}
			if (feature.isMany()) {
				EList<Object> list = (EList<Object>) object.eGet(feature);
				Collection<Object> held = state(object).collections.get(feature);
				if (held == null) {
					return new ArrayList<Object>(list);
				}
				if (!sameContent(held, list)) {
					held.clear();
					held.addAll(list);
				}
				return held;
			}
			Object value = object.eGet(feature);
			if (feature instanceof EAttribute) {
				if (LIEmfHibernateMapping.isIdFeature(feature) && value == null
						&& feature.getEType().getInstanceClass() == String.class) {
					value = UUID.randomUUID().toString();
					object.eSet(feature, value);
				}
				return toColumn((EAttribute) feature, value);
			}
			return value;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void set(Object target, Object value, SessionFactoryImplementor factory) {
			EObject object = (EObject) target;
			if (feature == null) {
				if (SURROGATE_ID.equals(propertyName)) {
					state(object).surrogateId = value;
				}
				return;
			}
			if (feature.isMany()) {
				if (value instanceof Collection) {
					state(object).collections.put(feature, (Collection<Object>) value);
				}
				return;
			}
			if (feature instanceof EAttribute) {
				Object converted = fromColumn((EAttribute) feature, value);
				if (converted == null && feature.getEType().getInstanceClass() != null
						&& feature.getEType().getInstanceClass().isPrimitive()) {
					return;
				}
				object.eSet(feature, converted);
			} else {
				object.eSet(feature, value);
			}
		}

		@Override
		public Object getForInsert(Object owner, Map mergeMap, SharedSessionContractImplementor session) {
			return get(owner);
		}

		@Override
		public Class getReturnType() {
			if (feature == null) {
				return Long.class;
			}
			if (feature.isMany()) {
				return List.class;
			}
			if (feature instanceof EAttribute) {
				return LIEmfHibernateMapping.columnClass((EAttribute) feature);
			}
			Class<?> type = feature.getEType().getInstanceClass();
			return type != null ? type : Object.class;
		}

		@Override
		public Member getMember() {
			return null;
		}

		@Override
		public String getMethodName() {
			return null;
		}

		@Override
		public Method getMethod() {
			return null;
		}

		private static boolean sameContent(Collection<Object> held, List<Object> list) {
			if (held.size() != list.size()) {
				return false;
			}
			int i = 0;
			for (Object element : held) {
				if (element != list.get(i++)) {
					return false;
				}
			}
			return true;
		}

		private static Object toColumn(EAttribute attribute, Object value) {
			if (value == null) {
				return null;
			}
			if (attribute.getEType() instanceof EEnum) {
				return Integer.valueOf(((Enumerator) value).getValue());
			}
			if (LIEmfHibernateMapping.hibernateType(attribute) == null) {
				return EcoreUtil.convertToString((EDataType) attribute.getEType(), value);
			}
			return value;
		}

		private static Object fromColumn(EAttribute attribute, Object value) {
			if (value == null) {
				return null;
			}
			if (attribute.getEType() instanceof EEnum) {
				EEnum eEnum = (EEnum) attribute.getEType();
				return eEnum.getEEnumLiteral(((Number) value).intValue()) != null
						? eEnum.getEEnumLiteral(((Number) value).intValue()).getInstance() : null;
			}
			if (LIEmfHibernateMapping.hibernateType(attribute) == null) {
				return EcoreUtil.createFromString((EDataType) attribute.getEType(), value.toString());
			}
			return value;
		}
	}
}
