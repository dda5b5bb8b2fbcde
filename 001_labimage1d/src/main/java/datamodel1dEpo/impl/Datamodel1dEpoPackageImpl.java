/*
 * Builds the datamodel1dEpo metamodel at run time. init makes the package at most once, guarded by
 * a static flag, and passes the 1-D base package to build. The two overrides create the
 * Lane1dAreaEpo class, then give it the base lane area as supertype and its min and max int
 * attributes.
 */
package datamodel1dEpo.impl;

import com.obnozo.labimage.core.model.impl.AbstractModelPackageImpl;
import datamodel1d.Datamodel1dPackage;
import datamodel1dEpo.Datamodel1dEpoFactory;
import datamodel1dEpo.Datamodel1dEpoPackage;
import datamodel1dEpo.Lane1dAreaEpo;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Builds the <b>datamodel1dEpo</b> package with the Ecore API and registers it in the global package registry.
 */
public class Datamodel1dEpoPackageImpl extends AbstractModelPackageImpl implements Datamodel1dEpoPackage {

	private EClass lane1dAreaEpoEClass;

	/**
	 * This is set before build runs, so a later init call reads the package from the global
	 * registry instead of constructing a second instance.
	 */
	private static boolean isInited = false;

	private Datamodel1dEpoPackageImpl() {
		super(eNS_URI, eNAME, eNS_PREFIX, Datamodel1dEpoFactory.eINSTANCE);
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
		// Reading Datamodel1dPackage.eINSTANCE here makes sure the base package exists before its
		// Lane1dArea class is used as the supertype.
		thePackage.build(Datamodel1dPackage.eINSTANCE);
		return thePackage;
	}

	@Override
	protected void createPackageContents() {
		lane1dAreaEpoEClass = createClass("Lane1dAreaEpo", Lane1dAreaEpo.class, false);
	}

	@Override
	protected void initializePackageContents() {
		EcorePackage ecore = EcorePackage.eINSTANCE;
		// The supertype lets Lane1dAreaEpo inherit the base lane features, matching
		// Lane1dAreaEpoImpl extending Lane1dAreaImpl.
		lane1dAreaEpoEClass.getESuperTypes().add(Datamodel1dPackage.eINSTANCE.getLane1dArea());
		// These attribute names must match the strings "min" and "max" that Lane1dAreaEpoImpl
		// passes to get and set.
		attribute(lane1dAreaEpoEClass, "min", ecore.getEInt(), false);
		attribute(lane1dAreaEpoEClass, "max", ecore.getEInt(), false);
	}

	public EClass getLane1dAreaEpo() {
		return lane1dAreaEpoEClass;
	}

	public Datamodel1dEpoFactory getDatamodel1dEpoFactory() {
		return (Datamodel1dEpoFactory) getEFactoryInstance();
	}
}
