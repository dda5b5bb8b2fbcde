/*
 * Finds bands in a gel lane by delegating to BandSearcher, whose image, band list, lane and tuning
 * values it receives. The constructor hands the work image, band polygon list and lane up to the
 * superclass; every override here simply forwards to the matching superclass method, so the
 * detection behaviour and its stored settings live in BandSearcher. Callers set thresholds such as
 * minimum slope, band height, intensity, smoothing and detection mode through these pass-throughs,
 * then call run.
 */
package com.obnozo.labimage1d.nobf.analyze.search;

import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.band.detection.BandSearcher;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import ij.ImagePlus;

import java.util.ArrayList;

/**
 * <p>The NOBandDetection class offers the automatic identification of bands in lanes.
 *
 */
public class NOBandDetection extends BandSearcher {

	public static int instanceCount = 0;
	
	/**
	 * Instantiates a new band searcher.
	 *
	 * @param workingImage the working image
	 * @param bands the bands
	 * @param lane the lane
	 */
	public NOBandDetection(ImagePlus workingImage, ArrayList<LIPolygon> bands, NOAbstractNodeEditPartLane1D lane) {
		// The lane is cast to LaneEditPart before reaching the superclass, so a lane object that
		// is not also a LaneEditPart fails here with a ClassCastException; a null lane passes the
		// cast unchanged.
		super(workingImage, bands, (LaneEditPart) lane);
		if (instanceCount !=0) {
			Activator.sentinel++;
		}
	}
	
	/**
	 * Runs the superclass search unchanged, using whatever image, bands, lane and settings were
	 * handed over before the call.
	 */
	@Override
	public void run() {
		super.run();
	}

	@Override
	public double getMinSlope() {
		return super.getMinSlope();
	}

	@Override
	public void setMinSlope(double minSlope) {
		super.setMinSlope(minSlope);
	}

	@Override
	public void setMinBandHeight(double minBandHeight) {
		super.setMinBandHeight(minBandHeight);
	}

	@Override
	public double getMinBandHeight() {
		return super.getMinBandHeight();
	}

	@Override
	public void setMinIntensity(double minIntensity) {
		super.setMinIntensity(minIntensity);
	}

	@Override
	public double getMinIntensity() {
		return super.getMinIntensity();
	}

	@Override
	public double getSmooth() {
		return super.getSmooth();
	}

	@Override
	public void setSmooth(int smooth) {
		super.setSmooth(smooth);
	}

	@Override
	public void setDetectionMode(int detectionMode) {
		super.setDetectionMode(detectionMode);
	}

	@Override
	public int getDetectionMode() {
		return super.getDetectionMode();
	}

	@Override
	public void setBands(ArrayList<LIPolygon> bands) {
		super.setBands(bands);
	}

	@Override
	public ArrayList<LIPolygon> getBands() {
		return super.getBands();
	}

	@Override
	public void setWorkImage(ImagePlus workImage) {
		super.setWorkImage(workImage);
	}

	@Override
	public ImagePlus getWorkImage() {
		return super.getWorkImage();
	}

	/**
	 * Unlike the constructor, the lane is passed on without a cast, because the superclass setter
	 * takes this lane type directly.
	 */
	@Override
	public void setLane(NOAbstractNodeEditPartLane1D lane) {
		super.setLane(lane);
	}

	@Override
	public NOAbstractNodeEditPartLane1D getLane() {
		return super.getLane();
	}
	
}
