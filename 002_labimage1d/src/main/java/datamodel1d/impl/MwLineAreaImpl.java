/*
 * A line area holding a double value and a reference to a CalibrationStandard, both read and
 * written by feature name through get and set from AreaImpl; eStaticClass ties it to the package's
 * MwLineArea class.
 */
package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.MwLineArea;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>MwLineArea</b>: its features are kept in the reflective settings of the EObject.
 */
public class MwLineAreaImpl extends AreaImpl implements MwLineArea {

	protected MwLineAreaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return Datamodel1dPackage.eINSTANCE.getMwLineArea();
	}

	public double getValue() {
		return (Double) get("value");
	}

	public void setValue(double value) {
		set("value", value);
	}

	/**
	 * Only a cast, with no unboxing, unlike getValue.
	 */
	public CalibrationStandard getCalibrationStandard() {
		return (CalibrationStandard) get("calibrationStandard");
	}

	public void setCalibrationStandard(CalibrationStandard value) {
		set("calibrationStandard", value);
	}
}
