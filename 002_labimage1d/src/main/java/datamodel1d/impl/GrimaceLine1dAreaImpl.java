package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.GrimaceLine1dArea;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>GrimaceLine1dArea</b>: its features are kept in the reflective settings of the EObject.
 */
public class GrimaceLine1dAreaImpl extends AreaImpl implements GrimaceLine1dArea {

	protected GrimaceLine1dAreaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Reads the package singleton, so creating one of these objects first ensures the package
		// is built.
		return Datamodel1dPackage.eINSTANCE.getGrimaceLine1dArea();
	}

	public double getReferenceValue() {
		// Unboxes the stored Double; a null value would throw NullPointerException.
		return (Double) get("referenceValue");
	}

	public void setReferenceValue(double value) {
		set("referenceValue", value);
	}
}
