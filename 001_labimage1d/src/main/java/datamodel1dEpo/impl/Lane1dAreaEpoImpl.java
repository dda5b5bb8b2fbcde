package datamodel1dEpo.impl;

import datamodel1d.impl.Lane1dAreaImpl;
import datamodel1dEpo.Datamodel1dEpoPackage;
import datamodel1dEpo.Lane1dAreaEpo;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Lane1dAreaEpo</b>: its features are kept in the reflective settings of the EObject.
 */
@SuppressWarnings("unchecked")
public class Lane1dAreaEpoImpl extends Lane1dAreaImpl implements Lane1dAreaEpo {

	protected Lane1dAreaEpoImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Taken from the package instance, so the first call builds the package if that has not
		// happened yet.
		return Datamodel1dEpoPackage.eINSTANCE.getLane1dAreaEpo();
	}

	/**
	 * Values live in the reflective store under the attribute names declared in the package;
	 * renaming one needs both places changed.
	 */
	public int getMin() {
		return (Integer) get("min");
	}

	public void setMin(int value) {
		set("min", value);
	}

	public int getMax() {
		return (Integer) get("max");
	}

	public void setMax(int value) {
		set("max", value);
	}
}
