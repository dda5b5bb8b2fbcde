package datamodel1d.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;

/**
 * The features that lanes and bands share: their raw volume (with and without background) and their quantification
 * value and marker, kept in the reflective settings of the EObject.
 */
public abstract class Quantified1dAreaImpl extends AreaImpl {

	protected Quantified1dAreaImpl() {
		super();
	}

	public float getRawVolume() {
		// The cast unboxes the stored value, so a feature holding null throws NullPointerException
		// rather than answering 0; every getter here does the same.
		return (Float) get("rawVolume");
	}

	public void setRawVolume(float value) {
		set("rawVolume", value);
	}

	public float getRawVolumeWithoutBG() {
		return (Float) get("rawVolumeWithoutBG");
	}

	public void setRawVolumeWithoutBG(float value) {
		set("rawVolumeWithoutBG", value);
	}

	public double getQuantValue() {
		return (Double) get("quantValue");
	}

	public void setQuantValue(double value) {
		set("quantValue", value);
	}

	public boolean isQuantMarker() {
		return (Boolean) get("quantMarker");
	}

	public void setQuantMarker(boolean value) {
		set("quantMarker", value);
	}
}
