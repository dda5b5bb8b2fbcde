/*
 * Stores a lane's settings and results: background method and parameters, band search thresholds
 * and smoothing, raw volume gaps, area and comment, on top of the raw volume and quantification
 * features inherited from Quantified1dAreaImpl. Every accessor reads or writes a feature by name
 * through get, set or list from AreaImpl, and getChildren narrows the children to bands. The
 * static default gives the band search smoothing default without needing a lane.
 */
package datamodel1d.impl;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.GrimaceLine1dArea;
import datamodel1d.Lane1dArea;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Lane1dArea</b>: its features are kept in the reflective settings of the EObject.
 */
@SuppressWarnings("unchecked")
public class Lane1dAreaImpl extends Quantified1dAreaImpl implements Lane1dArea {

	protected Lane1dAreaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return Datamodel1dPackage.eINSTANCE.getLane1dArea();
	}

	public EList<GrimaceLine1dArea> getGrimaceLines() {
		return list("grimaceLines");
	}

	public String getComment() {
		return (String) get("comment");
	}

	public void setComment(String value) {
		set("comment", value);
	}

	/**
	 * Each getter casts to the boxed type its setter stores (Integer here), and a null stored
	 * under the name would throw NullPointerException on unboxing.
	 */
	public int getArea() {
		return (Integer) get("area");
	}

	public void setArea(int value) {
		set("area", value);
	}

	public int getBackgroundMethod() {
		return (Integer) get("backgroundMethod");
	}

	public void setBackgroundMethod(int value) {
		set("backgroundMethod", value);
	}

	/**
	 * Like grimaceLines and children, this list has no setter in this class.
	 */
	public EList<Double> getBackgroundParameter() {
		return list("backgroundParameter");
	}

	public double getBandSearchIntensity() {
		return (Double) get("bandSearchIntensity");
	}

	public void setBandSearchIntensity(double value) {
		set("bandSearchIntensity", value);
	}

	public double getBandSearchMinHeight() {
		return (Double) get("bandSearchMinHeight");
	}

	public void setBandSearchMinHeight(double value) {
		set("bandSearchMinHeight", value);
	}

	public double getBandSearchMinSlope() {
		return (Double) get("bandSearchMinSlope");
	}

	public void setBandSearchMinSlope(double value) {
		set("bandSearchMinSlope", value);
	}

	public double getBandSearchSmooth() {
		return (Double) get("bandSearchSmooth");
	}

	public void setBandSearchSmooth(double value) {
		set("bandSearchSmooth", value);
	}

	/**
	 * rawVolumeGap is a double while the inherited rawVolume is a float, so the casts differ:
	 * (Double) here, (Float) there.
	 */
	public double getRawVolumeGap() {
		return (Double) get("rawVolumeGap");
	}

	public void setRawVolumeGap(double value) {
		set("rawVolumeGap", value);
	}

	public double getRawVolumeGapWithoutBG() {
		return (Double) get("rawVolumeGapWithoutBG");
	}

	public void setRawVolumeGapWithoutBG(double value) {
		set("rawVolumeGapWithoutBG", value);
	}

	/**
	 * Covariant override that types a lane's children as Band1dArea.
	 */
	@Override
	public EList<Band1dArea> getChildren() {
		return list("children");
	}

	/**
	 * Returns the default value of the smoothing factor of the band search.
	 */
	public static double getBandSearchSmoothDefault() {
		// Static, so no lane instance is needed; the value comes from the package's attribute
		// metadata, cast to Double and unboxed.
		return (Double) Datamodel1dPackage.eINSTANCE.getLane1dArea_BandSearchSmooth().getDefaultValue();
	}
}
