// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model): the base its package implementations share.
package com.obnozo.labimage.core.model.impl;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * A model package built at run time with the Ecore API: the subclass creates its classifiers
 * ({@link #createPackageContents()}) and then their supertypes and features
 * ({@link #initializePackageContents()}) with the helpers here; {@link #build(EPackage...)} does the rest and
 * registers the package in the global package registry.
 */
public abstract class AbstractModelPackageImpl extends EPackageImpl {

	private final String packageName;
	private final String packagePrefix;
	private final String packageURI;

	protected AbstractModelPackageImpl(String nsURI, String name, String nsPrefix, EFactory factory) {
		super(nsURI, factory);
		this.packageName = name;
		this.packagePrefix = nsPrefix;
		this.packageURI = nsURI;
	}

	/** Creates the classifiers of the package. */
	protected abstract void createPackageContents();

	/** Sets the supertypes and features of the classifiers. */
	protected abstract void initializePackageContents();

	/**
	 * Initializes the packages this one refers to, fills, freezes and registers this package.
	 */
	protected final void build(EPackage... requiredPackages) {
		for (EPackage requiredPackage : requiredPackages) {
			requiredPackage.eClass();
		}
		setName(packageName);
		setNsPrefix(packagePrefix);
		setNsURI(packageURI);
		createPackageContents();
		initializePackageContents();
		createResource(packageURI);
		freeze();
		EPackage.Registry.INSTANCE.put(packageURI, this);
	}

	protected EClass createClass(String name, Class<?> instanceClass, boolean isAbstract) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		eClass.setAbstract(isAbstract);
		getEClassifiers().add(eClass);
		return eClass;
	}

	protected EEnum createEnum(String name, Class<?> instanceClass, Enumerator[] literals) {
		EEnum eEnum = EcoreFactory.eINSTANCE.createEEnum();
		eEnum.setName(name);
		eEnum.setInstanceClass(instanceClass);
		for (Enumerator literal : literals) {
			EEnumLiteral eLiteral = EcoreFactory.eINSTANCE.createEEnumLiteral();
			eLiteral.setName(literal.getName());
			eLiteral.setValue(literal.getValue());
			eLiteral.setLiteral(literal.getLiteral());
			eLiteral.setInstance(literal);
			eEnum.getELiterals().add(eLiteral);
		}
		getEClassifiers().add(eEnum);
		return eEnum;
	}

	/** Makes each of the sub types extend the super type. */
	protected void superType(EClass superType, EClass... subTypes) {
		for (EClass subType : subTypes) {
			subType.getESuperTypes().add(superType);
		}
	}

	protected EAttribute attribute(EClass owner, String name, EClassifier type, boolean many) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		attribute.setUpperBound(many ? -1 : 1);
		attribute.setUnique(false);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	protected EAttribute attribute(EClass owner, String name, EClassifier type, boolean many, String defaultValue) {
		EAttribute attribute = attribute(owner, name, type, many);
		attribute.setDefaultValueLiteral(defaultValue);
		return attribute;
	}

	protected EReference reference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setUpperBound(many ? -1 : 1);
		reference.setContainment(containment);
		reference.setResolveProxies(!containment);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}

	/**
	 * The package's factory. A package made while its factory interface was being initialized (the factory asked the
	 * registry for its package first) was given no factory: it takes the one the interface then holds.
	 */
	@Override
	public EFactory getEFactoryInstance() {
		EFactory factory = super.getEFactoryInstance();
		if (factory != null) {
			return factory;
		}
		for (Class<?> type : getClass().getInterfaces()) {
			if (!type.getName().endsWith("Package")) { //$NON-NLS-1$
				continue;
			}
			try {
				Object instance = Class.forName(type.getName().replaceFirst("Package$", "Factory"), true, //$NON-NLS-1$ //$NON-NLS-2$
						type.getClassLoader()).getField("eINSTANCE").get(null); //$NON-NLS-1$
				if (instance instanceof EFactory) {
					setEFactoryInstance((EFactory) instance);
					return (EFactory) instance;
				}
			} catch (ReflectiveOperationException e) {
				// no factory interface of that name
			}
		}
		return null;
	}
}
