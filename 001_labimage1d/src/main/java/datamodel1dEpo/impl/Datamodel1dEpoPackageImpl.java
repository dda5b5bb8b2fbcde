package datamodel1dEpo.impl;

import datamodel1d.Datamodel1dPackage;
import datamodel1dEpo.Datamodel1dEpoFactory;
import datamodel1dEpo.Datamodel1dEpoPackage;
import datamodel1dEpo.Lane1dAreaEpo;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the <b>datamodel1dEpo</b> package with the Ecore API and registers it in the global package registry.
 */
public class Datamodel1dEpoPackageImpl extends EPackageImpl implements Datamodel1dEpoPackage {

	private EClass lane1dAreaEpoEClass;

	private static boolean isInited = false;

	private Datamodel1dEpoPackageImpl() {
		super(eNS_URI, Datamodel1dEpoFactory.eINSTANCE);
	}

	/**
	 * Creates, registers and initializes the package, once.
	 */
	public static Datamodel1dEpoPackage init() {
		if (isInited) {
			return (Datamodel1dEpoPackage) EPackage.Registry.INSTANCE.getEPackage(Datamodel1dEpoPackage.eNS_URI);
		}
		Datamodel1dEpoPackageImpl thePackage = new Datamodel1dEpoPackageImpl();
		isInited = true;
		Datamodel1dPackage.eINSTANCE.eClass();
		thePackage.createPackageContents();
		thePackage.initializePackageContents();
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(Datamodel1dEpoPackage.eNS_URI, thePackage);
		return thePackage;
	}

	private void createPackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		lane1dAreaEpoEClass = createClass("Lane1dAreaEpo", Lane1dAreaEpo.class, false);
	}

	private void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		lane1dAreaEpoEClass.getESuperTypes().add(Datamodel1dPackage.eINSTANCE.getLane1dArea());
		attribute(lane1dAreaEpoEClass, "min", ecore.getEInt(), false);
		attribute(lane1dAreaEpoEClass, "max", ecore.getEInt(), false);
		createResource(eNS_URI);
	}

	private EClass createClass(String name, Class<?> instanceClass, boolean isAbstract) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		eClass.setAbstract(isAbstract);
		getEClassifiers().add(eClass);
		return eClass;
	}

	private EAttribute attribute(EClass owner, String name, EClassifier type, boolean many) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		attribute.setUpperBound(many ? -1 : 1);
		attribute.setUnique(false);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	private EReference reference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setUpperBound(many ? -1 : 1);
		reference.setContainment(containment);
		reference.setResolveProxies(!containment);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}

	public EClass getLane1dAreaEpo() {
		return lane1dAreaEpoEClass;
	}

	public Datamodel1dEpoFactory getDatamodel1dEpoFactory() {
		return (Datamodel1dEpoFactory) getEFactoryInstance();
	}
}
