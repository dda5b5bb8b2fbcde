package datamodel1dEpo;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the objects of the <b>datamodel1dEpo</b> model.
 */
public interface Datamodel1dEpoFactory extends EFactory {
	/**
	 * Resolved once, on first use of the interface, and through the registered factory if there is
	 * one.
	 */
	Datamodel1dEpoFactory eINSTANCE = datamodel1dEpo.impl.Datamodel1dEpoFactoryImpl.init();

	Lane1dAreaEpo createLane1dAreaEpo();

	Datamodel1dEpoPackage getDatamodel1dEpoPackage();
}
