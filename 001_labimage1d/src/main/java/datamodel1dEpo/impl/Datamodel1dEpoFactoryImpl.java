/*
 * Creates the objects of the datamodel1dEpo model. init reuses a factory already registered under
 * the package's namespace URI, or else makes a new one. create turns the package's Lane1dAreaEpo
 * class into a new Lane1dAreaEpoImpl and rejects every other EClass.
 */
package datamodel1dEpo.impl;

import com.obnozo.labimage.core.model.impl.AbstractModelFactoryImpl;

import datamodel1dEpo.Datamodel1dEpoFactory;
import datamodel1dEpo.Datamodel1dEpoPackage;
import datamodel1dEpo.Lane1dAreaEpo;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Creates the objects of the <b>datamodel1dEpo</b> model for their classes.
 */
public class Datamodel1dEpoFactoryImpl extends AbstractModelFactoryImpl implements Datamodel1dEpoFactory {

	/**
	 * Returns the factory registered for the package, or a new one.
	 */
	public static Datamodel1dEpoFactory init() {
		Datamodel1dEpoFactory registered = getRegisteredFactory(Datamodel1dEpoPackage.eNS_URI,
				Datamodel1dEpoFactory.class);
		return registered != null ? registered : new Datamodel1dEpoFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		Datamodel1dEpoPackage thePackage = getDatamodel1dEpoPackage();
		// The class is matched by identity against the package's own EClass, so a class from
		// another package never matches here.
		if (eClass == thePackage.getLane1dAreaEpo()) {
			return createLane1dAreaEpo();
		}
		// Any EClass other than Lane1dAreaEpo ends in the exception built by notAClassifier.
		throw notAClassifier(eClass);
	}

	public Lane1dAreaEpo createLane1dAreaEpo() {
		return new Lane1dAreaEpoImpl();
	}

	public Datamodel1dEpoPackage getDatamodel1dEpoPackage() {
		return (Datamodel1dEpoPackage) getEPackage();
	}
}
