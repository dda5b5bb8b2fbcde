/*
 * Model interface of a lane. It has contained grimace lines, a comment, an integer area, the
 * background method and its parameter list, the band-search settings, and raw volumes and gap
 * volumes with and without background. It also has a quantity value with its marker, and its bands
 * are reached through getChildren.
 */
package datamodel1d;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.common.util.EList;

/**
 * The model class <b>Lane1dArea</b>.
 */
@SuppressWarnings("unchecked")
public interface Lane1dArea extends Area {
	EList<GrimaceLine1dArea> getGrimaceLines();

	String getComment();

	void setComment(String value);

	int getArea();

	void setArea(int value);

	int getBackgroundMethod();

	void setBackgroundMethod(int value);

	/**
	 * A list of Double objects, declared as a multi-valued attribute in the package.
	 */
	EList<Double> getBackgroundParameter();

	double getBandSearchIntensity();

	void setBandSearchIntensity(double value);

	/**
	 * The package gives minimum height, minimum slope and smoothing the literals "6.0", "100.0"
	 * and "3.0". Intensity gets none.
	 */
	double getBandSearchMinHeight();

	void setBandSearchMinHeight(double value);

	double getBandSearchMinSlope();

	void setBandSearchMinSlope(double value);

	double getBandSearchSmooth();

	void setBandSearchSmooth(double value);

	float getRawVolume();

	void setRawVolume(float value);

	float getRawVolumeWithoutBG();

	void setRawVolumeWithoutBG(float value);

	double getRawVolumeGap();

	void setRawVolumeGap(double value);

	double getRawVolumeGapWithoutBG();

	void setRawVolumeGapWithoutBG(double value);

	double getQuantValue();

	void setQuantValue(double value);

	boolean isQuantMarker();

	void setQuantMarker(boolean value);

	/**
	 * The bands of the lane.
	 */
	EList<Band1dArea> getChildren();
}
