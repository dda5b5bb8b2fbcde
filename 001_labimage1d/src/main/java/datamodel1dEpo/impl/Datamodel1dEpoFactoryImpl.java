package datamodel1dEpo.impl;

import datamodel1dEpo.Datamodel1dEpoFactory;
import datamodel1dEpo.Datamodel1dEpoPackage;
import datamodel1dEpo.Lane1dAreaEpo;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the <b>datamodel1dEpo</b> model for their classes.
 */
public class Datamodel1dEpoFactoryImpl extends EFactoryImpl implements Datamodel1dEpoFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static Datamodel1dEpoFactory init() {
		EPackage registered = EPackage.Registry.INSTANCE.getEPackage(Datamodel1dEpoPackage.eNS_URI);
		if (registered != null && registered.getEFactoryInstance() instanceof Datamodel1dEpoFactory) {
			return (Datamodel1dEpoFactory) registered.getEFactoryInstance();
		}
		return new Datamodel1dEpoFactoryImpl();
	}

	public Datamodel1dEpoFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		Datamodel1dEpoPackage thePackage = getDatamodel1dEpoPackage();
		if (eClass == thePackage.getLane1dAreaEpo()) {
			return createLane1dAreaEpo();
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	public Lane1dAreaEpo createLane1dAreaEpo() {
		return new Lane1dAreaEpoImpl();
	}

	public Datamodel1dEpoPackage getDatamodel1dEpoPackage() {
		return (Datamodel1dEpoPackage) getEPackage();
	}
}
