/*
 * Model interface of a band. It covers the peak position and peak value, the area, raw volumes
 * with and without background, and the Rf, MW, quantity and normalized values with their marker
 * and out-of-range flags. Band1dAreaImpl stores each of these under a named feature.
 */
package datamodel1d;

import com.obnozo.labimage.core.model.datamodelProject.Area;

/**
 * The model class <b>Band1dArea</b>.
 */
public interface Band1dArea extends Area {
	float getArea();

	void setArea(float value);

	int getPeakX();

	void setPeakX(int value);

	int getPeakY();

	void setPeakY(int value);

	float getPeakValue();

	void setPeakValue(float value);

	float getPeakValueWithoutBG();

	void setPeakValueWithoutBG(float value);

	float getRawVolume();

	void setRawVolume(float value);

	float getRawVolumeWithoutBG();

	void setRawVolumeWithoutBG(float value);

	/**
	 * The package gives the Rf, MW, quantity and normalized band values the literal "-1.0".
	 */
	double getRfValue();

	void setRfValue(double value);

	double getMwValue();

	void setMwValue(double value);

	boolean isMwMarker();

	void setMwMarker(boolean value);

	boolean isMwOutOfRange();

	void setMwOutOfRange(boolean value);

	double getQuantValue();

	void setQuantValue(double value);

	boolean isQuantMarker();

	void setQuantMarker(boolean value);

	boolean isQuantOutOfRange();

	void setQuantOutOfRange(boolean value);

	double getNormValue();

	void setNormValue(double value);

	boolean isNormMarker();

	void setNormMarker(boolean value);
}
