package com.obnozo.labimage1d.report.report1d.nobf.data;

/**
 * One band value of a lane in the 1-D report: the band number, the kind of value and the value.
 */
public class Report1dDataBand {

	/** The band number. */
	private int bandNr;

	/** The kind of value. */
	private String valueType;

	/** The value, formatted. */
	private String value;

	/**
	 * An unset band number reads 0, and unset texts read null.
	 */
	public int getBandNr() {
		return bandNr;
	}

	public void setBandNr(int bandNr) {
		this.bandNr = bandNr;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
