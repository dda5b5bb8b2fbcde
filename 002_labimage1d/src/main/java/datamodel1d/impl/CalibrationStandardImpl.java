/*
 * Implementation of a calibration standard over the reflective storage of the EObject. The name is
 * a single string feature. The values, activeValues and images are list features read with
 * list(...), so callers change them through the returned EList and there are no setters.
 */
package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.impl.CalibrationImpl;
import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dPackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>CalibrationStandard</b>: its features are kept in the reflective settings of the EObject.
 */
public class CalibrationStandardImpl extends CalibrationImpl implements CalibrationStandard {

	/**
	 * Protected constructor. Only code in this package, such as Datamodel1dFactoryImpl, creates
	 * instances.
	 */
	protected CalibrationStandardImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return Datamodel1dPackage.eINSTANCE.getCalibrationStandard();
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public EList<Double> getValues() {
		// The key "values" must match the multi-valued EDoubleObject attribute in the package;
		// activeValues is EBooleanObject and images is a reference.
		return list("values");
	}

	public EList<Boolean> getActiveValues() {
		return list("activeValues");
	}

	public EList<Img> getImages() {
		return list("images");
	}
}
