/*
 * Holds a validation as a project-level object, since it extends ProjectImpl rather than AreaImpl,
 * with three String features: a device instance id, measurements and a path. They are read and
 * written by name through get and set, and eStaticClass ties the object to the package's
 * Validation1d class.
 */
package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.ProjectImpl;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.Validation1d;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Validation1d</b>: its features are kept in the reflective settings of the EObject.
 */
public class Validation1dImpl extends ProjectImpl implements Validation1d {

	protected Validation1dImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return Datamodel1dPackage.eINSTANCE.getValidation1d();
	}

	public String getDeviceInstanceId() {
		return (String) get("deviceInstanceId");
	}

	public void setDeviceInstanceId(String value) {
		set("deviceInstanceId", value);
	}

	public String getMeasurements() {
		return (String) get("measurements");
	}

	public void setMeasurements(String value) {
		set("measurements", value);
	}

	public String getPath() {
		return (String) get("path");
	}

	public void setPath(String value) {
		set("path", value);
	}
}
