/*
 * Model interface of the region that holds the lanes. It contains MW lines, Rf lines and
 * calibration standards. It also keeps the lane-search, MW-fit, Rf-reference, quantification and
 * normalization settings, mostly as int codes and booleans.
 */
package datamodel1d;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.common.util.EList;

/**
 * The model class <b>Roi1dArea</b>.
 */
@SuppressWarnings("unchecked")
public interface Roi1dArea extends Area {
	EList<MwLineArea> getMwLines();

	EList<RfLine1dArea> getRfLines();

	EList<CalibrationStandard> getCalibrationStandards();

	int getLaneSearchMode();

	void setLaneSearchMode(int value);

	double getLaneSearchWidthHint();

	void setLaneSearchWidthHint(double value);

	boolean isLaneSearchAutoLaneWidth();

	void setLaneSearchAutoLaneWidth(boolean value);

	boolean isLaneSearchEqualLaneWidth();

	void setLaneSearchEqualLaneWidth(boolean value);

	int getMwFitterType();

	void setMwFitterType(int value);

	boolean isMwUseRf();

	void setMwUseRf(boolean value);

	/**
	 * An int index, with no meaning defined in this interface.
	 */
	int getRfReferenceIndex();

	void setRfReferenceIndex(int value);

	int getQuantFitterType();

	void setQuantFitterType(int value);

	int getQuantModeAllLanes();

	void setQuantModeAllLanes(int value);

	boolean isQuantModeForceOrigin();

	void setQuantModeForceOrigin(boolean value);

	int getQuantUnit();

	void setQuantUnit(int value);

	boolean isQuantuseBGRed();

	void setQuantuseBGRed(boolean value);

	int getNormModeSum();

	void setNormModeSum(int value);

	int getNormUnit();

	void setNormUnit(int value);

	/**
	 * Kept as a String, unlike the numeric normalization settings beside it.
	 */
	String getNormValue();

	void setNormValue(String value);

	boolean isNormuseBGRed();

	void setNormuseBGRed(boolean value);

	/**
	 * The lanes of the ROI.
	 */
	EList<Lane1dArea> getChildren();
}
