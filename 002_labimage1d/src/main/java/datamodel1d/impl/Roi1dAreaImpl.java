/*
 * Stores a ROI: its lists of lines, calibration standards and child lanes, and its settings for
 * lane search, fitting, quantification and normalisation. Each accessor reads or writes a feature
 * by name through get, set or list from AreaImpl, casting to the boxed type its setter stores, and
 * eStaticClass ties the object to the package's Roi1dArea class. getChildren narrows the children
 * to lanes, the list that lanes are added to under a ROI.
 */
package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.Lane1dArea;
import datamodel1d.MwLineArea;
import datamodel1d.RfLine1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Roi1dArea</b>: its features are kept in the reflective settings of the EObject.
 */
@SuppressWarnings("unchecked")
public class Roi1dAreaImpl extends AreaImpl implements Roi1dArea {

	/**
	 * Protected, so code outside this package and its subclasses gets ROIs from
	 * Datamodel1dFactory.eINSTANCE.createRoi1dArea(), as GelProjects does.
	 */
	protected Roi1dAreaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return Datamodel1dPackage.eINSTANCE.getRoi1dArea();
	}

	/**
	 * The three lists here and getChildren have no setters; their contents change through the
	 * returned lists, as GelProjects adds lanes to getChildren.
	 */
	public EList<MwLineArea> getMwLines() {
		return list("mwLines");
	}

	public EList<RfLine1dArea> getRfLines() {
		return list("rfLines");
	}

	public EList<CalibrationStandard> getCalibrationStandards() {
		return list("calibrationStandards");
	}

	public int getLaneSearchMode() {
		return (Integer) get("laneSearchMode");
	}

	public void setLaneSearchMode(int value) {
		set("laneSearchMode", value);
	}

	/**
	 * The int, double and boolean getters unbox their value, so a null stored under the name would
	 * throw NullPointerException.
	 */
	public double getLaneSearchWidthHint() {
		return (Double) get("laneSearchWidthHint");
	}

	public void setLaneSearchWidthHint(double value) {
		set("laneSearchWidthHint", value);
	}

	public boolean isLaneSearchAutoLaneWidth() {
		return (Boolean) get("laneSearchAutoLaneWidth");
	}

	public void setLaneSearchAutoLaneWidth(boolean value) {
		set("laneSearchAutoLaneWidth", value);
	}

	public boolean isLaneSearchEqualLaneWidth() {
		return (Boolean) get("laneSearchEqualLaneWidth");
	}

	public void setLaneSearchEqualLaneWidth(boolean value) {
		set("laneSearchEqualLaneWidth", value);
	}

	public int getMwFitterType() {
		return (Integer) get("mwFitterType");
	}

	public void setMwFitterType(int value) {
		set("mwFitterType", value);
	}

	public boolean isMwUseRf() {
		return (Boolean) get("mwUseRf");
	}

	public void setMwUseRf(boolean value) {
		set("mwUseRf", value);
	}

	/**
	 * GelProjects.addRoi sets this to -1 on each ROI it creates.
	 */
	public int getRfReferenceIndex() {
		return (Integer) get("rfReferenceIndex");
	}

	public void setRfReferenceIndex(int value) {
		set("rfReferenceIndex", value);
	}

	public int getQuantFitterType() {
		return (Integer) get("quantFitterType");
	}

	public void setQuantFitterType(int value) {
		set("quantFitterType", value);
	}

	public int getQuantModeAllLanes() {
		return (Integer) get("quantModeAllLanes");
	}

	public void setQuantModeAllLanes(int value) {
		set("quantModeAllLanes", value);
	}

	public boolean isQuantModeForceOrigin() {
		return (Boolean) get("quantModeForceOrigin");
	}

	public void setQuantModeForceOrigin(boolean value) {
		set("quantModeForceOrigin", value);
	}

	public int getQuantUnit() {
		return (Integer) get("quantUnit");
	}

	public void setQuantUnit(int value) {
		set("quantUnit", value);
	}

	public boolean isQuantuseBGRed() {
		return (Boolean) get("quantuseBGRed");
	}

	public void setQuantuseBGRed(boolean value) {
		set("quantuseBGRed", value);
	}

	public int getNormModeSum() {
		return (Integer) get("normModeSum");
	}

	public void setNormModeSum(int value) {
		set("normModeSum", value);
	}

	public int getNormUnit() {
		return (Integer) get("normUnit");
	}

	public void setNormUnit(int value) {
		set("normUnit", value);
	}

	/**
	 * The only String setting here; it is returned without unboxing.
	 */
	public String getNormValue() {
		return (String) get("normValue");
	}

	public void setNormValue(String value) {
		set("normValue", value);
	}

	public boolean isNormuseBGRed() {
		return (Boolean) get("normuseBGRed");
	}

	public void setNormuseBGRed(boolean value) {
		set("normuseBGRed", value);
	}

	/**
	 * Covariant override that types a ROI's children as Lane1dArea; AreaExportImportTest counts
	 * them after import.
	 */
	@Override
	public EList<Lane1dArea> getChildren() {
		return list("children");
	}
}
