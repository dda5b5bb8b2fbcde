package com.obnozo.labimage1d.band.detection;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage1d.parametervalues.LaneWidthSpinnerButtonValues;
import com.obnozo.labimage1d.external.Messages;

import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * An algorithm to find lanes on a grayscale image. Lanes are detected via a dynamic threshold procedure.
 */
public class LaneFinder {

	/** Approximate width of a band (will be guessed if not provided - used for the minimum particle size) */
	private double laneWidth; 
	
	/** Image to calculate threshold for */
	private ImageProcessor image;	
	
	/** Lane polygons to return */
	private ArrayList<LIPolygon> polygons;
	
	/** Maximum distance between single lanes to group them */
	private double gapTolerance;
		
	/** Deviation from approximate lane width as a fraction */
	private double widthTolerance = 0.3; 
		
	/** Step between successive threshold values */ 
	private int thresholdStep;
	
	/** Show lanes on image */
	private boolean showLanes;
	
	/** Show single particles on image */
	private boolean showParticles;
	
	/** Minimum column for band detection in pixel */
	private int minColumn;
	
	/** Maximum column for band detection in pixel */
	private int maxColumn;
	
	/** Maximum image width in pixel; larger images are scaled down */
	private int maxWidth;
		
	/** Minimum number of pixels in a particle to be regarded as a band */ 
	private int minSize;
	
	/** Maximum number of pixels in a particle to be regarded as a band */
	private int maxSize;
	
	/** Scaling factor applied to the image if it was resized */
	private double scale;
	
	/** Factor for particle size */
	private int widthFactor;
	
	/** Minimum particle size used while estimating the lane width */
	private int defaultWidth;
	
	/** Approximation mode */
	private int mode;
	
	/** Merge lanes after detection */
	private boolean mergeLanes;
	
	/** Tells if the algorithm is currently estimating the width of a band */
	private boolean estimateWidth;
	
	/** Minimum vertical distance between neighbouring polygon points */
	private int minDelta;
	
	/** Default column title */
	private static final String columnName = "";

	/**
	 * Constructor.
	 * 
	 * @param imp
	 * @param polygons - gets the lane polygons sequentially added during the detection process
	 */
	public LaneFinder(ImagePlus imp, ArrayList<LIPolygon> polygons) {
		super();
		this.image = imp.getProcessor().convertToByte(true);
		this.polygons = polygons;
		
		gapTolerance = 0.3;
		minColumn = 5;
		maxColumn = 200;
		maxSize = Integer.MAX_VALUE;
		widthFactor = 2;

		defaultWidth = 40;
		minDelta = 20;
		scale = 1;
		maxWidth = 500;
		
		showParticles = false;
		showLanes = false;
		
		thresholdStep = 50;
	}
	
	/**
	 * Starts the lane detection.
	 * 
	 * @param monitor
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	public void detectLanes(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {	

		// check if image is to big and resize proportionally if necessary
		if (image.getWidth() > maxWidth) { 
			scale = (double) maxWidth / (double) image.getWidth();
			image = image.resize( (int) maxWidth);
			laneWidth = laneWidth * scale;
		}
		
		boolean tmpEstimateWidth = getEstimateWidth();
		TreeMap<Double, Particle> particles = collectParticles(monitor);
		setEstimateWidth(tmpEstimateWidth);
		groupIntoLanes(particles);
		
		/*
		 * The following stuff is only for display purposes 
		 */
		if (showParticles || showLanes)
			image = image.convertToRGB();
		if (showParticles) {
			image.setColor(new Color(0,255,0));
			for (Iterator<Double> iter = particles.keySet().iterator(); iter.hasNext();) {
				Particle p = particles.get(iter.next());
				image.drawPolygon( new Polygon(new int[] { p.x, p.x, p.x+p.width, p.x+p.width }, new int[] {p.y, p.y+p.height, p.y+p.height, p.y}, 4) );
			}
		}
		if (showLanes) {
			image.setColor(new Color(255,0,0));
			for (int i=0; i<polygons.size(); i++)
				image.drawPolygon(polygons.get(i).getAWTPolygon());
		}
		if (showLanes || showParticles) {
			ImagePlus impTemp = new ImagePlus(new String(), image);
			impTemp.show();
		}
		
		// rescale all polygons in case the image at hand was too big and got resized
		if (scale != 1) {
			rescalePolygons();
		}		
	}

	/**
	 * Rescales all lane polygons to their original scale if resized at the beginning of the detection process.
	 *
	 */
	private void rescalePolygons() {
		for (int i=0; i<polygons.size(); i++ ) {
			LIPolygon p = polygons.get(i);
			for (int j=0; j<p.getNumberOfPoints(); j++) {
				LIDoublePrecisionPoint p2 = p.getPoint(j);
				p2.setX(p2.getX() / scale);
				p2.setY(p2.getY() / scale);
			}
		}
	}

	/**
	 * Collects all particles for each threshold value.
	 * 
	 * @param monitor
	 * @return Particles sorted by their center x
	 */
	private TreeMap<Double, Particle> collectParticles(IProgressMonitor monitor) {
		if (mode == 3) {
			widthTolerance = 0.5;
		}
		
		// collect the results
		TreeMap<Double, Particle> particles = new TreeMap<Double, Particle>();
		
		// Initialize variables
		int particleIndex = 0;
		int[] widthOccurrences = new int[ image.getWidth() +1 ];
		
		int lastThreshold = 255 - thresholdStep;
		
		// start with estimating the lane width
		if (!estimateWidth) {
			if (monitor != null)
				monitor.beginTask(Messages.LaneDetection_laneDetectionProgressMessage, 2 * 12);		
			minSize = (int) (laneWidth * widthFactor);
		} else {
			if (monitor != null)
				monitor.beginTask(Messages.LaneDetection_laneWidthDewtectionProgressMessage, 2*12);
			minSize = (int) defaultWidth;
		}
			
		// go through threshold values and detect particles
		int threshold = 0;
		while (threshold < lastThreshold) {
			threshold += thresholdStep;
			// detect particles for each threshold with the criteria defined above
			ResultsTable rt = analyzeParticles(threshold);
					
			for (int i=0; i<rt.getCounter(); i++) {
				float width = (float) rt.getValueAsDouble(rt.getColumnIndex(columnName), i);
				if (!estimateWidth && width >= laneWidth - (laneWidth*widthTolerance) && width <= laneWidth + (laneWidth*widthTolerance)) { // a lane is found
					// collect the single particle
					String[] particleString = rt.getRowAsString(i).split("\t"); // index, center x, center y, x, y, width, height
					Particle p = new Particle(particleIndex++, 
											  new Double(Double.parseDouble(particleString[1])).intValue(), 
											  new Double(Double.parseDouble(particleString[2])).intValue(), 
											  Integer.parseInt(particleString[3]),
											  Integer.parseInt(particleString[4]),
											  Integer.parseInt(particleString[5]),
											  Integer.parseInt(particleString[6]));
					// skip the particle (which is contained by an already detected particle with a smaller threshold)
					if ( isContained(p, particles) ) 
						continue;
					// collect the particle if smallest
					particles.put( p.getCenterX() + i/100000000d, p);
				}
				if (estimateWidth) // only needed for estimating the width
					widthOccurrences[ (new Float(width)).intValue() ]++;
			}
			
			if (monitor != null)
				monitor.worked(1);
		}
		if (monitor != null)
			monitor.done();
		
		if (estimateWidth) {
			laneWidth = findPeakColumn(widthOccurrences);
			if (LaneWidthSpinnerButtonValues.getInstance()!= null) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						LaneWidthSpinnerButtonValues.getInstance().setSelection(getLaneWidth());
				      }
				});
			}
			estimateWidth = false;
			minSize = (int) (laneWidth * widthFactor);
			return collectParticles(monitor);			
		} 	
		
		return particles;
	}
	
	/**
	 * Counts certain band widths in order to detect the highest peak (estimated with of a band).
	 * 
	 * @param occurrence
	 * @return estimated band width
	 */
	private int findPeakColumn(int[] occurrence) {
		// find highest peak - assumption: the greatest number of the same columns gives an approximate lane width
		// note: minColumn and maxColumn are needed because maybe extremely small or large particles are detected as lanes
		int maxNumberOfPixels = 0, peakColumn = 0;
		for (int i=0; i<occurrence.length; i++)
			if (occurrence[i] >= maxNumberOfPixels && i >= minColumn && i <= maxColumn) {
				maxNumberOfPixels = occurrence[i];
				peakColumn = i;
			}
		
		return peakColumn;
	}
	
	/**
	 * Checks if a particle is already detected.
	 * 
	 * @param p
	 * @param particles
	 * @return <code>true</code> if particle is already detected
	 */
	private boolean isContained(Particle p, TreeMap<Double, Particle> particles) {
		for (Iterator<Double> iter = particles.keySet().iterator(); iter.hasNext();) {
			Particle p2 = particles.get(iter.next());
			if (p.x >= p2.x && 
				p.x+p.width <= p2.x+p2.width && 
				p.y >= p2.y && 
				p.y+p.height <= p2.y+p2.height) {				 
				return true;	
			} 
		}
		return false;		
	}

	/**
	 * Runs the particle analysis for a given threshold.
	 * 
	 * @param threshold
	 * @return Resulttable filled by the particle analyzer
	 */
	private ResultsTable analyzeParticles(int threshold) {
		ResultsTable rt = new ResultsTable();
		
		// duplicate and threshold the image
		ImageProcessor tmpIP = image.duplicate();
		tmpIP.setThreshold( threshold, 256, ImageProcessor.BLACK_AND_WHITE_LUT);
		ImagePlus imp = new ImagePlus(new String(), tmpIP);
		
		// get all particles with certain properties above the threshold
		int measurements = ParticleAnalyzer.RECT | ParticleAnalyzer.CENTER_OF_MASS;
		ParticleAnalyzer pa = new ParticleAnalyzer(ParticleAnalyzer.SHOW_NONE, measurements, rt, minSize, maxSize );
		pa.analyze(imp);	
				
		return rt;
	}
	
	/**
	 * Uses particle data to build potential lanes.
	 * 
	 * @param particles
	 */
	private void groupIntoLanes(TreeMap<Double, Particle> particles) {
		// collect all lanes - to merge lanes even after the detection
		ArrayList<ArrayList<Particle>> laneParticles = new ArrayList<ArrayList<Particle>>();
		
		// collect the particles that belong to a single lane
		ArrayList<Particle> currentLane = null;
		
		// iterate through all particles to find all appropriate lanes/bands
		// which are classified by their x-center and the width of the particles
		double tmpCenterX = 0;
		int tmpWidth = 0, meanWidth = 0, sumWidth = 0;		
				
		for (int i=0; i<particles.size(); i++) {
			Particle p = null;
			Double[] particleIndices = new Double[particles.size()];
			particles.keySet().toArray(particleIndices);

			p = particles.get(particleIndices[i]);
			
			// create new polygon
			if (tmpCenterX == 0) {
				currentLane = new ArrayList<Particle>();
				
				tmpCenterX = p.centerX;
				tmpWidth = p.getWidth();

				currentLane.add(p);
				continue;
			} 
			
			// current polygon probably finished					
			if ( Math.abs(p.getCenterX() - tmpCenterX) > laneWidth*gapTolerance ) {
				if (mergeLanes) {
					laneParticles.add(currentLane);
					sumWidth += tmpWidth;
				} else
					addLanePolygon( buildLanePolygon(currentLane, tmpWidth) );
				tmpCenterX = 0;
				i--;
				continue;
			}
			
			// update places in current polygon
			if (p.getWidth() > tmpWidth)
				tmpWidth = p.getWidth();
			tmpCenterX = p.centerX;
			currentLane.add(p);
		}
	
		if (mergeLanes) {
			// add last lane
			laneParticles.add(currentLane);
			
			// rebuild lanes with mean width (very rough approximation)
			meanWidth = (sumWidth+tmpWidth) / laneParticles.size();
			for (int i=0; i<laneParticles.size(); i++) {
				if (laneParticles.get(i) != null)
					addLanePolygon( buildLanePolygon(laneParticles.get(i), meanWidth) );
			}
		} else {
			if (currentLane != null)
				addLanePolygon( buildLanePolygon(currentLane, tmpWidth) );
		}
	}	
	
	private void addLanePolygon(LIPolygon lane) {
		if (polygons.size() > 0) {						
			
			// get the previously added lane
			LIPolygon previousLane = polygons.get( polygons.size()-1 );
				
			// get the lowest half of the previous lane
			ArrayList<LIDoublePrecisionPoint> samplePoints = new ArrayList<LIDoublePrecisionPoint>();
			for (int j=previousLane.getNumberOfPoints()/2; j<previousLane.getNumberOfPoints(); j++)
				samplePoints.add(new LIDoublePrecisionPoint(previousLane.getPoint(j).getY(), previousLane.getPoint(j).getX()));
			
			// calculate lagrange interpolation
			LIFitterLagrangeInterpolation lagrange = new LIFitterLagrangeInterpolation(samplePoints, false);
				
			// get offset from new lane to the previous lane
			double offset = -1;
			for (int j=0; j<=lane.getNumberOfPoints()/2 - 1; j++) {
				LIDoublePrecisionPoint p = lane.getPoint(j);
				double value  = lagrange.computeValue(p.getY()) - p.getX() ;
				if (value > offset)
					offset = value;
			}
				
			// add offset to current bottom points of new lane
			// move the lane down, if both curves do not intersect
			if (offset >= (previousLane.getPoint(previousLane.getPoints().size()-1).getX() - previousLane.getPoint(0).getX())/2 || offset >= lane.getPoint(lane.getPoints().size()-1).getX() - lane.getPoint(0).getX()) {
					return; // the other lane is probably the same lane and has been moved to the outer boundaries	
			}
				
			if (offset >= 0) {
				if (mergeLanes)
					return; // do not add a new lane
				
				// add some offset and move lane down
				for (int j=0; j<=lane.getNumberOfPoints()/2 - 1; j++) 
					lane.getPoint(j).setX( lane.getPoint(j).getX() + offset+1);
			}	
		}
		
	polygons.add(lane);
	}
	
	/**
	 * Builds a band as polygon.
	 * 
	 * @param list of particles
	 * @param width
	 * @return normal, lane-shaped polygon
	 */
	private LIPolygon buildLanePolygon(ArrayList<Particle> list, int width) {
		LIPolygon p = new LIPolygon();
		
		// create jagged polygon		
			sortByX(list);
			
			if (mode == 0) {
				
				// find left-most border and widest single band (no prioritization here)
				int leftBorder = Integer.MAX_VALUE, distance = 0;
				for (int j=0; j<list.size(); j++) {
					if (list.get(j).getX2() < leftBorder)
						leftBorder = list.get(j).getX2();
					if (list.get(j).getWidth() > distance)
						distance = list.get(j).getWidth();
				}
				// middle of the lane
				distance = (distance-width)/2;
				
				p.addPoint(leftBorder + distance, 0d);
				p.addPoint(leftBorder + distance, image.getHeight());
				p.addPoint(leftBorder + distance + (width-1), image.getHeight());
				p.addPoint(leftBorder + distance + (width-1), 0d);
			} else if (mode == 1) {
				
				// left border
				p.addPoint(list.get(0).getX2(), 0d);
				// left bottom border
				p.addPoint(list.get(list.size()-1).getX2(), image.getHeight());
				// right bottom border
				p.addPoint(list.get(list.size()-1).getX2()+(width-1), image.getHeight());
				// right border
				p.addPoint(list.get(0).getX2()+(width-1), 0d);		
				
			} else if (mode == 2) {
				p.addPoint(list.get(0).getX2()+(list.get(0).width-1)/2d - (width-1)/2d, 0d);
		  
				for (int j=0; j<list.size(); j++) {
					p.addPoint(list.get(j).getX2()+(list.get(j).width-1)/2d - (width-1)/2d, list.get(j).getY2() + list.get(j).getHeight());
				}

				p.addPoint(list.get(list.size()-1).getX2()+(list.get(list.size()-1).width-1)/2d - (width-1)/2d, image.getHeight());

				// right border
				p.addPoint(list.get(list.size()-1).getX2()+(list.get(list.size()-1).width-1)/2d + (width-1)/2d, image.getHeight());

				
				for (int j=list.size()-1; j>=0; j--) {
					 // right border
					p.addPoint(list.get(j).getX2()+(list.get(j).width-1)/2d + (width-1)/2d, list.get(j).getY2() + list.get(j).getHeight());
				}
				
				p.addPoint(list.get(0).getX2()+(list.get(0).width-1)/2d + (width-1)/2d, 0d);
				removeRedundantPoints(p);
				
			} else if (mode == 3) {
				
				p.addPoint(list.get(0).getX2(), 0d);
				for (int j=0; j<list.size(); j++) {
					p.addPoint(list.get(j).getX2(), list.get(j).getCenterY() );
				}
			
				p.addPoint(list.get(list.size()-1).getX2(), image.getHeight());
				p.addPoint(list.get(list.size()-1).getX2()+list.get(list.size()-1).width, image.getHeight());
			
				for (int j=list.size()-1; j>=0; j--) {
					p.addPoint(list.get(j).getX2()+list.get(j).width, list.get(j).getCenterY());
				}
				
				p.addPoint(list.get(0).getX2()+list.get(0).width, 0d);
				removeRedundantPoints(p);
			}			

		
		return p;
	}

	/**
	 * Removes redundant points (necessary due to the overlapping of particles).
	 * 
	 * @param p
	 */
	private void removeRedundantPoints(LIPolygon p) {
		for (int j=1; j<p.getNumberOfPoints()/2-1; j++) {
			LIDoublePrecisionPoint tmpP = p.getPoint(j-1);
			LIDoublePrecisionPoint currentPoint = p.getPoint(j);
			LIDoublePrecisionPoint currentBottomPoint = p.getPoint( p.getNumberOfPoints()-(j+1) );
			LIDoublePrecisionPoint nextPoint = p.getPoint(j+1);
			
			// remove project points that do partially overlap
			if (Math.abs(currentPoint.getY() - tmpP.getY()) < minDelta ) { 
				p.removePoint(currentBottomPoint);
				p.removePoint(currentPoint);
				j--;
			} else if (	tmpP.getX() == currentPoint.getX() || 				
				(tmpP.getX() > currentPoint.getX() == currentPoint.getX() > nextPoint.getX()) ) { // remove points that do not form a spline
				p.removePoint(currentBottomPoint);
				p.removePoint(currentPoint);
				j--;
			} 
			
			// remove duplicate points
			if ((currentPoint.getX() == tmpP.getX() && currentPoint.getY() == tmpP.getY()) || 
				(currentPoint.getX() == nextPoint.getX() && currentPoint.getY() == nextPoint.getY()) ) {
				p.removePoint(currentPoint);
				p.removePoint(currentBottomPoint);
			} 
		}
	}

	/**
	 * Sorts an ArrayList of particles by their y-coordinate.
	 * 
	 * @param list of particles
	 */
	private void sortByX(ArrayList<Particle> list) {
		if (list != null) {
			Collections.sort(list, new Comparator<Particle>(){
				@Override
				public int compare(Particle p1, Particle p2) {
					// sort by center y
					if (p1.getCenterY() > p2.getCenterY())
						return 1;
					if (p1.getCenterY() < p2.getCenterY())
						return -1;
					return 0;					
				}
			});	
		}
	}

	/**
	 * Particle representation corresponding to particles detected with {@link ParticleAnalyzer}.
	 *
	 */
	class Particle {
		private int index;
		private double centerX;
		private double centerY;
		private int x;
		private int y;
		private int width;
		private int height;
		
		public Particle(int index, double centerX, double centerY, int x, int y, int width, int height) {
			super();
			this.index = index;
			this.centerX = centerX;
			this.centerY = centerY;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
		
		@Override
		public String toString() {
			return index + "\t" + centerX + "\t" + centerY + "\t" + x + "\t" + y + "\t" + width + "\t" + height;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public double getCenterX() {
			return centerX;
		}

		public void setCenterX(double centerX) {
			this.centerX = centerX;
		}

		public double getCenterY() {
			return centerY;
		}

		public void setCenterY(double centerY) {
			this.centerY = centerY;
		}

		public int getX2() {
			return x;
		}

		public void setX2(int x) {
			this.x = x;
		}

		public int getY2() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}				
	}	
	
	/*
	 * Getter and setter
	 */
	public double getLaneWidth() {
		return new Double(laneWidth / scale ).intValue();
	}

	public void setLaneWidth(double laneWidth) {
		this.laneWidth = laneWidth * scale;
	}	
	public boolean getMergeLanes() {
		return mergeLanes;
	}

	public void setMergeLanes(boolean mergeLanes) {
		this.mergeLanes = mergeLanes;
	}

	public boolean getEstimateWidth() {
		return estimateWidth;
	}

	public void setEstimateWidth(boolean estimateWidth) {
		this.estimateWidth = estimateWidth;		
	}

	public int getMinColumn() {
		return minColumn;
	}

	public void setMinColumn(int minColumn) {
		this.minColumn = minColumn;
	}

	public int getMaxColumn() {
		return maxColumn;
	}

	public void setMaxColumn(int maxColumn) {
		this.maxColumn = maxColumn;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setThresholdStep(int thresholdStep) {
		this.thresholdStep = thresholdStep;
	}
	
	
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}


	public void setWidthTolerance(double widthTolerance) {
		this.widthTolerance = widthTolerance;
	}

	public int getMinDelta() {
		return minDelta;
	}

	public void setMinDelta(int minDelta) {
		this.minDelta = minDelta;
	}
}
