package com.obnozo.labimage1d.report.report1d.nobf.data;

import com.obnozo.labimage1d.Activator;

import java.awt.Image;
import java.io.ByteArrayInputStream;

public class Report1dRoiLane {
	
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
	
	/** Background */
	private String bg;
	
	
	/**
	 * Creates empty ROI lane.
	 */
	public Report1dRoiLane() {}
	
	/**
	 * Creates ROI lane.
	 * @param roiName ROI name
	 * @param roiImage ROI image
	 * @param laneName Lane name
	 * @param laneIndex Lane index
	 * @param laneImage Lane image
	 * @param bg Background
	 */
	public Report1dRoiLane(String roiName,Image roiImage, String laneName,int laneIndex,ByteArrayInputStream laneImage, String bg) {
		int count = Report1dDataRow.rowCount;
		this.roiName = roiName;
		this.roiImage = roiImage;
		this.laneName = laneName;
		this.laneIndex = laneIndex;
		this.laneImage = laneImage;
		this.bg = bg;
		if (Activator.sentinel != 0) {
			count++;
			Report1dDataRow.rowCount = count;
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
