/*
 * Implementation of a band. It stores no Java fields: each accessor reads or writes a feature of
 * the reflective EObject by name through get and set. Common quantified-area behaviour comes from
 * Quantified1dAreaImpl. Each string key must match an attribute name in
 * Datamodel1dPackageImpl.initializePackageContents, and each cast must match that attribute's
 * Ecore type.
 */
package datamodel1d.impl;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Band1dArea</b>: its features are kept in the reflective settings of the EObject.
 */
public class Band1dAreaImpl extends Quantified1dAreaImpl implements Band1dArea {

	/**
	 * Protected constructor. Datamodel1dFactoryImpl.createBand1dArea, in the same package, creates
	 * the instances.
	 */
	protected Band1dAreaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Reading the package eINSTANCE here makes sure the package is built before the object
		// needs its EClass.
		return Datamodel1dPackage.eINSTANCE.getBand1dArea();
	}

	public float getArea() {
		// The band's "area" is an EFloat in the package, so the cast is to Float. A lane's "area"
		// is an EInt, so each class casts differently under the same key.
		return (Float) get("area");
	}

	/**
	 * The float is boxed to Float before being stored under the feature name.
	 */
	public void setArea(float value) {
		set("area", value);
	}

	public int getPeakX() {
		return (Integer) get("peakX");
	}

	public void setPeakX(int value) {
		set("peakX", value);
	}

	public int getPeakY() {
		return (Integer) get("peakY");
	}

	public void setPeakY(int value) {
		set("peakY", value);
	}

	public float getPeakValue() {
		return (Float) get("peakValue");
	}

	public void setPeakValue(float value) {
		set("peakValue", value);
	}

	public float getPeakValueWithoutBG() {
		return (Float) get("peakValueWithoutBG");
	}

	public void setPeakValueWithoutBG(float value) {
		set("peakValueWithoutBG", value);
	}

	/**
	 * Declared as EDouble with the literal "-1.0" in the package, so the value is read back as
	 * Double.
	 */
	public double getRfValue() {
		return (Double) get("rfValue");
	}

	public void setRfValue(double value) {
		set("rfValue", value);
	}

	public double getMwValue() {
		return (Double) get("mwValue");
	}

	public void setMwValue(double value) {
		set("mwValue", value);
	}

	public boolean isMwMarker() {
		return (Boolean) get("mwMarker");
	}

	public void setMwMarker(boolean value) {
		set("mwMarker", value);
	}

	public boolean isMwOutOfRange() {
		return (Boolean) get("mwOutOfRange");
	}

	public void setMwOutOfRange(boolean value) {
		set("mwOutOfRange", value);
	}

	/**
	 * Unboxing the cast Boolean gives the primitive result; a type mismatch under this key throws
	 * ClassCastException.
	 */
	public boolean isQuantOutOfRange() {
		return (Boolean) get("quantOutOfRange");
	}

	public void setQuantOutOfRange(boolean value) {
		set("quantOutOfRange", value);
	}

	public double getNormValue() {
		return (Double) get("normValue");
	}

	public void setNormValue(double value) {
		set("normValue", value);
	}

	public boolean isNormMarker() {
		return (Boolean) get("normMarker");
	}

	public void setNormMarker(boolean value) {
		set("normMarker", value);
	}
}
