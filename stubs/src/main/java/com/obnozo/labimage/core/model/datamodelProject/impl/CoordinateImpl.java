// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Coordinate</b>: its features are kept in the reflective settings of the EObject.
 */
public class CoordinateImpl extends ModelObjectImpl implements Coordinate {

	protected CoordinateImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelProjectPackage.eINSTANCE.getCoordinate();
	}

	public int getX() {
		return (Integer) get("x");
	}

	public void setX(int value) {
		set("x", value);
	}

	public int getY() {
		return (Integer) get("y");
	}

	public void setY(int value) {
		set("y", value);
	}

	public int getZ() {
		return (Integer) get("z");
	}

	public void setZ(int value) {
		set("z", value);
	}

	public int getT() {
		return (Integer) get("t");
	}

	public void setT(int value) {
		set("t", value);
	}
}
