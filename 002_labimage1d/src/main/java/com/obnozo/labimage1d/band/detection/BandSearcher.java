package com.obnozo.labimage1d.band.detection;

import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage1d.profile.LaneProfile;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import ij.ImagePlus;

import java.util.ArrayList;

/**
 * Detects profile peaks and creates corresponding band polygons
 */
public class BandSearcher {

	public BandSearcher(ImagePlus workImage, ArrayList<LIPolygon> bands, NOAbstractNodeEditPartLane1D lane){
		setLane(lane);
		setBands(bands);
		setWorkImage(workImage);		
	}
	
	// Minimum slope between band Boundaries
	private double minSlope;
	
	// Minimum total height of a band
	private double minBandHeight;
	
	// Minimum intensity of a band
	private double minIntensity;
	
	// Smooth factor needed to smooth profile curve
	private int smooth;
	
	// The detection mode (automatic or manual)
	private int detectionMode = 0;
	
	// Possible detection modes
	public static final int MODE_AUTOMATIC = 0;
	public static final int MODE_MANUAL = 1;
	
	// List of Bands
	private ArrayList<LIPolygon> bands;
	
	// Work Image (to create Profile)
	private ImagePlus workImage;
	
	// Lane
	private NOAbstractNodeEditPartLane1D lane;

	/**
	 * Method to determine the band detection mode
	 */
	public void run(){
		
		switch (detectionMode){
		case MODE_AUTOMATIC:		
			detectBands();
			break;
		}				
	}	
	
	/**
	 * Detects bands in a profile
	 */
	private void detectBands(){
		
		boolean debug = BandDetector.flag != 0;
		
		// Create a Profile object
		LaneProfile profile = new LaneProfile(lane, workImage.getCalibration());
		
		// Lists to store extrema data
		ArrayList<Integer> minimas = new ArrayList<Integer>();
		ArrayList<Integer> maximas = new ArrayList<Integer>();
		
		// Find extrema positions and store them in lists
		profile.findExtrema(minimas, maximas, smooth);		
		
		// Work only if maximas are existing
		if (maximas.size() == 0)
			return;
		
		// Create value array for easier handling of profile values
		float[] values = profile.getBaselineCorrected();

		// Index in the minima list where the search for the next band end starts
		int lastMax = 0;
		
		// The last saved band
		LIPolygon lastBand = null;
		
		// The upper and lower fitters of the selected lane, which are needed to compute the points of a band
		LaneFigure figure = (LaneFigure) lane.getFigure();
		
		ILIFitter fitterUp = figure.getSplineFitter(true);
		ILIFitter fitterDown = figure.getSplineFitter(false);		
		
		// Parse all maximas
		for (int max_idx = 0; max_idx < maximas.size(); max_idx++) {

			// Current lastMax
			int tmpLastMax = lastMax;
			// Current maxima
			int max = maximas.get(max_idx);

			// The beginning and ending of a band
			int bandBegin = max;
			int bandEnd = max;
		
			// Skip the first and last profile value except in debug mode
			if (max == 0 || (max == values.length-1 && debug == false))
				continue;
			
			// Parse the minimas starting at the last saved position
			int m = lastMax;
			// in debug mode the first element is read without the bounds check
			boolean firstPass = debug;
			while (firstPass || m < minimas.size()) {					
				firstPass = false;
				
				// A minimum before the maximum that is deep enough (or the profile start) begins the band
				if ((minimas.get(m) < max) && 
					(((values[max] - values[minimas.get(m)]) >= minBandHeight) || minimas.get(m) == 0)) {
					
					bandBegin = minimas.get(m);
				}
				
				// If Band distance is more than minBandHeight, end loop and save position as a bandEnd
				if ((minimas.get(m) > max) && 
					(((values[max] - values[minimas.get(m)]) >= minBandHeight) || (minimas.get(m) == values.length-1))) {
					
					bandEnd = minimas.get(m);
					tmpLastMax = m;					
					
					if (debug == false)
						break;
				}
				m++;
			}
			
			// Search a higher maxima, which lies inside the current band
			boolean addBand = false;
			int mNext = max_idx + 1;
			firstPass = debug && mNext < maximas.size();
			while (firstPass || mNext < maximas.size()) {
				firstPass = false;
						
				if ((maximas.get(mNext) > bandEnd) && debug == false) {
					break;					
				} 
				else {
					if (values[maximas.get(mNext)] > values[max]) {
						// Higher maxima (nextMax) is found
						addBand = true;
						if (debug == false)
							break;
					}
				}
				
				mNext++;
			}
			
			// If a higher maxima inside the current band is found AND not in debug mode OR
			// if the bandEnd is equal to the current maxima (band have no height) OR
			// if the bandBegin is equal to the current maxima AND not in debug mode (band have no height) OR
			// if the last saved band ends below the bandBegin AND not in debug mode : skip Band
			if ((!addBand || debug == true) && (bandEnd != max) && 
					!(bandBegin == max && debug == false)
					&& !(lastBand != null && lastBand.getPoint(1).getY() > bandBegin && debug == false)) {
				
				// Get the height of the band
				float y1 = values[bandBegin];			
				float y2 = values[bandEnd];
				float y3 = values[max];
		
				// Compute the slope of the left band boundary
				double intensity = Math.abs(slope(bandBegin, y1, max, y3));
				
				// Compute the Minimum slope of the band boundaries
				if (Math.abs(slope(max, y3, bandEnd, y2)) < intensity)					
					intensity = Math.abs(slope(max, y3, bandEnd, y2));	
				
				// Modify the bands position and size to fit the lane inclination
				
				// Get y-coordinate of the highest point
				int y = lane.getBounds().y;
				
				// Create Band
				LIPolygon areaPolygon = new LIPolygon();
				areaPolygon.addPoint((int) Math.round(fitterUp.computeValue(bandBegin + y)), bandBegin);
				areaPolygon.addPoint((int) Math.round(fitterUp.computeValue(bandEnd + y)), bandEnd);
				areaPolygon.addPoint((int) Math.round(fitterDown.computeValue(bandEnd + y)), bandEnd);
				areaPolygon.addPoint((int) Math.round(fitterDown.computeValue(bandBegin + y)), bandBegin);
				// Last point is needed to compute the position of the extrema
				areaPolygon.addPoint((int) Math.round(fitterUp.computeValue(max + 1 + y) + figure.getLaneWidthAt(max)/2), max + 1);
				
				// Keep the band if it lies inside the profile, is intense enough and its boundaries are steep enough (or flat)
				if ((max > 0) && (max < values.length-1) && (y3 > minIntensity) && ((intensity >= minSlope) || (intensity == 0))) {
					
					lastBand = areaPolygon;
					bands.add(areaPolygon);
					lastMax = tmpLastMax;
				}
			}
		}		
	}
	
	/**
	 * Computes the slope of the line through two points.
	 * 
	 * @param x x of the first point
	 * @param y y of the first point
	 * @param x0 x of the second point
	 * @param y0 y of the second point
	 * @return the computed slope
	 */
	private double slope(double x, double y, double x0, double y0) {

		return ((y - y0) / (x - x0));
	}
	
	/**
	 * Returns the actual detection mode.
	 * 
	 * @return the detection mode
	 */
	public int getDetectionMode() {
		return detectionMode;
	}
	
	/**
	 * Sets the detection mode.
	 * 
	 * @param detectionMode
	 *            the detection mode
	 */
	public void setDetectionMode(int detectionMode) {
		this.detectionMode = detectionMode;
	}
	
	/**
	 * Returns the smooth factor.
	 * 
	 * @return the smooth factor
	 */
	public double getSmooth() {
		return smooth;
	}
	
	/**
	 * Sets the smooth factor used to smooth the profile curve.
	 * 
	 * @param smooth
	 *            the smooth factor
	 */
	public void setSmooth(int smooth) {
		this.smooth = smooth;
	}
	
	/**
	 * Returns the minimum intensity of a band.
	 * 
	 * @return the minimum intensity
	 */
	public double getMinIntensity() {
		return minIntensity;
	}
	
	/**
	 * Sets the minimum intensity for the band detection.
	 * 
	 * @param minIntensity
	 *            the minimum intensity
	 */
	public void setMinIntensity(double minIntensity) {
		this.minIntensity = minIntensity;
	}
	
	/**
	 * Returns the minimum band height.
	 * 
	 * @return the minimum band height
	 */
	public double getMinBandHeight() {
		return minBandHeight;
	}
	
	/**
	 * Sets the minimum band height for the band detection.
	 * 
	 * @param minBandHeight
	 *            the minimum band height
	 */
	public void setMinBandHeight(double minBandHeight) {
		this.minBandHeight = minBandHeight;
	}
	
	/**
	 * Returns value of the minimum slope of a band.
	 * 
	 * @return the minimum slope
	 */
	public double getMinSlope() {
		return minSlope;
	}
	
	/**
	 * Sets the minimum slope for the band detection.
	 * 
	 * @param minSlope
	 *            the minimum slope in percent
	 */
	public void setMinSlope(double minSlope) {
		this.minSlope = minSlope / 100;
	}

	public void setBands(ArrayList<LIPolygon> bands) {
		this.bands = bands;
	}

	public ArrayList<LIPolygon> getBands() {
		return bands;
	}

	public void setWorkImage(ImagePlus workImage) {
		this.workImage = workImage;
	}

	public ImagePlus getWorkImage() {
		return workImage;
	}

	public void setLane(NOAbstractNodeEditPartLane1D lane) {
		this.lane = lane;
	}

	public NOAbstractNodeEditPartLane1D getLane() {
		return lane;
	}
}
