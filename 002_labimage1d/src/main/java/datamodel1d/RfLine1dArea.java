/*
 * Model interface of an area that stores one Rf value as a double.
 */
package datamodel1d;

import com.obnozo.labimage.core.model.datamodelProject.Area;

/**
 * The model class <b>RfLine1dArea</b>.
 */
public interface RfLine1dArea extends Area {
	double getRfValue();

	void setRfValue(double value);
}
