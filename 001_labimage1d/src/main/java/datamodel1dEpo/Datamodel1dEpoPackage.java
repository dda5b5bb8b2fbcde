package datamodel1dEpo;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the <b>datamodel1dEpo</b> model: its classes, features and enums, built at run time and registered
 * under {@link #eNS_URI}.
 */
public interface Datamodel1dEpoPackage extends EPackage {
	String eNAME = "datamodel1dEpo";

	/**
	 * The key under which this package and its factory are looked up in the registries.
	 */
	String eNS_URI = "http:///datamodel1dEpo.ecore";

	String eNS_PREFIX = "datamodel1dEpo";

	/**
	 * Building this package also builds the base datamodel1d package, which supplies the
	 * supertype.
	 */
	Datamodel1dEpoPackage eINSTANCE = datamodel1dEpo.impl.Datamodel1dEpoPackageImpl.init();

	EClass getLane1dAreaEpo();

	Datamodel1dEpoFactory getDatamodel1dEpoFactory();
}
