package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.RfLine1dArea;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>RfLine1dArea</b>: its features are kept in the reflective settings of the EObject.
 */
public class RfLine1dAreaImpl extends AreaImpl implements RfLine1dArea {

	protected RfLine1dAreaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Answers the package's one RfLine1dArea EClass, so all instances share it instead of each
		// making its own.
		return Datamodel1dPackage.eINSTANCE.getRfLine1dArea();
	}

	public double getRfValue() {
		// Unboxing: reading rfValue while it holds null throws NullPointerException.
		return (Double) get("rfValue");
	}

	public void setRfValue(double value) {
		set("rfValue", value);
	}
}
