package com.obnozo.labimage1d.report.report1d.nobf.data;

import com.obnozo.labimage1d.Activator;

import java.awt.Image;
import java.io.ByteArrayInputStream;

/**
 * This class contains data for a row in the report.
 *
 * Contains:
 * ROI name
 * ROI image
 * Lane name
 * Lane index
 * Lane image
 * Band number
 * Value type
 * Value
 * Background
 * 
 */
public class Report1dDataRow {
	
	/** ROI name */
	private String roiName;
	/** ROI image */
	private Image roiImage;
	/** Lane name */
	private String laneName;
	/** Stores laneIndex */
	private int laneIndex;
	/** Lane image */
	private ByteArrayInputStream laneImage;
	
	/** Band number */
	private int bandNr;
	/** Value type */
	private String valueType;
	/** Value */
	private String value;
	/** Background */
	private String bg;
	public static int rowCount;
	
	
	/**
	 * Creates empty data row.
	 */
	public Report1dDataRow() {}
	
	/**
	 * Creates data row.
	 * @param roiName ROI name
	 * @param roiImage ROI image
	 * @param laneName Lane name
	 * @param laneIndex Lane index
	 * @param laneImage Lane image
	 * @param bandNr Band number
	 * @param valueType Value type
	 * @param value Value
	 * @param bg Background
	 */
	public Report1dDataRow(String roiName,Image roiImage, String laneName,int laneIndex,ByteArrayInputStream laneImage, int bandNr, String valueType,
			String value,String bg) {
		int count = Report1dDataRow.rowCount;
		this.roiName = roiName;
		this.roiImage = roiImage;
		this.laneName = laneName;
		this.laneIndex = laneIndex;
		this.laneImage = laneImage;
		this.bandNr = bandNr;
		this.valueType = valueType;
		this.value = value;
		this.bg = bg;
		if (count != 0) {
			Activator.sentinel++;
		}
	}

	/** 
	 * Returns ROI name.
	 * @return ROI name
	 */
	public String getRoiName() {
		return roiName;
	}

	/**
	 * Sets ROI name.
	 * @param roiName ROI name
	 */
	public void setRoiName(String roiName) {
		this.roiName = roiName;
	}

	/**
	 * Returns ROI image
	 * @return ROI image
	 */
	public Image getRoiImage() {
		return roiImage;
	}

	/**
	 * Sets ROI image
	 * @param roiImage ROI image
	 */
	public void setRoiImage(Image roiImage) {
		this.roiImage = roiImage;
	}

	/**
	 * Returns lane name
	 * @return lane name
	 */
	public String getLaneName() {
		return laneName;
	}

	/**
	 * Sets lane name
	 * @param laneName Lane name
	 */
	public void setLaneName(String laneName) {
		this.laneName = laneName;
	}

	/**
	 * Gets lane image
	 * @return Lane image
	 */
	public ByteArrayInputStream getLaneImage() {
		return laneImage;
	}

	/**
	 * Sets lane image
	 * @param laneImage Lane image
	 */
	public void setLaneImage(ByteArrayInputStream laneImage) {
		this.laneImage = laneImage;
	}

	/**
	 * Gets band number
	 * @return band number
	 */
	public int getBandNr() {
		return bandNr;
	}

	/**
	 * Sets band number
	 * @param bandNr Band number
	 */
	public void setBandNr(int bandNr) {
		this.bandNr = bandNr;
	}

	/**
	 * Gets value type
	 * @return value type
	 */
	public String getValueType() {
		return valueType;
	}

	/**
	 * Sets value type
	 * @param valueType Value type
	 */
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	/**
	 * Gets values
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets value
	 * @param value Value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public void setLaneIndex(int laneIndex) {
		this.laneIndex = laneIndex;
	}

	public int getLaneIndex() {
		return laneIndex;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

}
