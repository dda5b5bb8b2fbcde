/*
 * Model interface of an area that carries one double reference value.
 */
package datamodel1d;

import com.obnozo.labimage.core.model.datamodelProject.Area;

/**
 * The model class <b>GrimaceLine1dArea</b>.
 */
public interface GrimaceLine1dArea extends Area {
	double getReferenceValue();

	void setReferenceValue(double value);
}
