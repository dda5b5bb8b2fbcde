/*
 * Computes a background curve for a one-dimensional lane profile (its column averages), picking
 * the method from the integer code stored on the lane's area data and passing that area's
 * background parameter list as arguments. Most methods pick anchor points, fit an
 * LIFitterLagrangeInterpolation through them and cap each sample at the profile value, so the
 * background never rises above the signal. The flat and minimum methods route through the point
 * interpolation, and the threshold method falls back to the convex hull when no minimum survives.
 * No state is kept between calls apart from the static logger and message texts.
 */
package com.obnozo.labimage1d.background;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.math.external.geometry.LIQuickHull;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.profile.LaneProfile;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import datamodel1d.Lane1dArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundCalculator {
	private static LILog log = new LILog(BackgroundCalculator.class);
	public static int guardFlag = 0;

	/**
	 * Texts used for the unknown-method log entry and for the argument exceptions raised by slope
	 * and thresholdBackground.
	 */
	private static final String[] messages = new String[3];
	static
	{
		messages[0] = decode("");
		messages[1] = decode("");
		messages[2] = decode("");
	}

	/**
	 * Decodes a message by XOR-ing each character with a key that cycles every five characters.
	 */
	private static String decode(String encoded){
		final char[] cArray = encoded.toCharArray();
		for (int p = 0; p < cArray.length; p++) {
			int key;
			switch (p % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 4;
				break;
			}
			cArray[p] = (char) (cArray[p] ^ key);
		}
		return new String(cArray).intern();
	}

	/**
	 * Returns an empty array when the edit part, its lane data or the profile is null; otherwise
	 * each method code maps to one of the private calculators below.
	 */
	public static float[] computeBackground(LaneProfile profile, NOAbstractNodeEditPartLane1D editPart){
		int checksum = BackgroundCalculator.guardFlag ;
		Lane1dArea nodeData = AreaType1dUtils.getLaneFromEditPart(editPart);
		if(editPart!=null && nodeData!=null && profile!=null )
		{
			float[] background = null;
			// The parameter list is copied into an array so that each method can check its length
			// and read values by index.
			Double[] params = nodeData.getBackgroundParameter().toArray( new Double[nodeData.getBackgroundParameter().size()] );
			//switch on method
			switch (nodeData.getBackgroundMethod())
			{
			case 0:
				//zero background
				background = new float[profile.getColumnAverages().length];
				Arrays.fill(background, 0);
				return background;
			case 1:
				//cut-off
				return flatBackground(profile.getColumnAverages(),params, editPart);
			case 2:
				//convex hull background
				return convexHullBackground(profile);
			case 3:
				//threshold background
				return thresholdBackground(profile, params);
			case 4:
				//rollingBall background
				return rollingBallBackground(profile, params);
			case 5:
				//background via minimal gel profile value
				return minimumBackground(profile.getColumnAverages(),params,editPart);
			case 6:
				//background interpolated through the given points
				return interpolateBackground(profile.getColumnAverages(),params,editPart);
			default:
				//unknown method: log it and return the profile itself
				log.error( LILogMessages.ERROR_UNSPECIFIEDEXCEPTION+ messages[1] );
				// An unknown method code yields the column averages themselves, so subtracting
				// this background would leave a flat zero signal.
				background = profile.getColumnAverages();
				if (checksum != 0)
					Activator.sentinel++;
				return background;
			}

		}
		return new float[0];
	}

	/**
	 * Every value is at least the minimum, so the level line through (0,min) and (length-1,min) is
	 * never capped: a profile of {5,2,7} gives {2,2,2}.
	 */
	private static float[] minimumBackground(float[] profile, Double[] spots, NOAbstractNodeEditPartLane1D editPart){
		double minimumProfileValue = Double.MAX_VALUE;
		for (int i=0; i<profile.length;i++) {
			if(profile[i]<minimumProfileValue)
				minimumProfileValue = profile[i];
		}
		return interpolateBackground(profile,new Double[]{0.0,minimumProfileValue,profile.length-1.0,minimumProfileValue},editPart);
	}


	/**
	 * Spots are flattened x,y pairs, so a null, empty or odd-length array gives an empty result;
	 * {0,1,4,3} becomes the points (0,1) and (4,3).
	 */
	private static float[] interpolateBackground(float[] profile, Double[] spots, NOAbstractNodeEditPartLane1D editPart){
		if(spots!=null && spots.length!=0 && spots.length%2==0){
			List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>(spots.length>>1);
			for(int i = 0;i<spots.length;i+=2)
				points.add(new LIDoublePrecisionPoint(spots[i].doubleValue(), spots[i+1].doubleValue()));
			LIFitterLagrangeInterpolation interpolation = new LIFitterLagrangeInterpolation(points,false);
			interpolation.setConstantContinuation(true);
			float[] background = new float[profile.length];
			for (int p = 0; p < profile.length; p++) {
				background[p] = (float)interpolation.computeValue(p);
				// Caps the fitted value at the profile, e.g. a fitted 2.0 over a profile value of
				// 1.5 is stored as 1.5.
				if (background[p]>profile[p])
					background[p] = profile[p];
			}
			return background;
		}
		return new float[0];
	}

	private static float[] convexHullBackground(LaneProfile profile){
		int checksum = BackgroundCalculator.guardFlag ;
		// The empty list passed here is never read afterwards.
		profile.findExtrema(new ArrayList<Integer>(), null, 0 );
		float[] profileArr = profile.getColumnAverages();
		float[] background = new float[profileArr.length];
		List<LIDoublePrecisionPoint> ps = new ArrayList<LIDoublePrecisionPoint>();
		LIDoublePrecisionPoint p1 = new LIDoublePrecisionPoint(0,profileArr[0]);
		LIDoublePrecisionPoint p2 = new LIDoublePrecisionPoint(profileArr.length-1,profileArr[profileArr.length-1]);
		//Always use the start point
		ps.add(p1);

		// Only interior columns are tested; the two end points are added outside the loop.
		for (int i=1; i<profileArr.length-1;i++) {

			//test if each point lies above "the line" through the first and last point
			//if so the point is part of the convex hull
			if(i!=0 && (i!=(profileArr.length-1) || checksum!=0)){
				LIDoublePrecisionPoint p = new LIDoublePrecisionPoint(i,profileArr[i]);
				// With the argument order used here, a positive result marks a point below the
				// chord from the first to the last sample, e.g. p1=(0,0), p2=(2,0), p=(1,-5) gives
				// 10, while p=(1,5) gives -10 and is dropped.
				if(crossProduct(p,p1,p2)>0)
					ps.add(p);
			}
		}
		//add the end point
		ps.add(p2);
		//compute the convex hull
		ArrayList<LIDoublePrecisionPoint> hull = LIQuickHull.quickHull(ps);
		LIFitterLagrangeInterpolation interpolator = new LIFitterLagrangeInterpolation(hull);
		for(int i =0;i<background.length;i++)
			background[i] = Math.min(profileArr[i], (float)interpolator.computeValue(i));
		return background;
	}

	/**
	 * Returns (b-c) crossed with (a-c), i.e. (bx-cx)(ay-cy) - (ax-cx)(by-cy); its sign tells on
	 * which side of the line through b and c the point a lies.
	 */
	private static double crossProduct( LIDoublePrecisionPoint a,  LIDoublePrecisionPoint b, LIDoublePrecisionPoint c ){
		double detL1 = (b.getX()-c.getX());
		double detR2 = (a.getY()-c.getY());
		double detR1 = (a.getX()-c.getX());
		double detL2 = (b.getY()-c.getY());
		return detL1 * detR2 - detR1*detL2;
	}

	private static float[] thresholdBackground(LaneProfile profile, Double[] params){
		if(params!=null && params.length==1){
			// The single parameter is a whole-number percentage, so 25.7 becomes a slope limit of
			// 0.25 per column.
			double threshholdSlope =  params[0].intValue() / 100.0;
			List<Integer> minima = new ArrayList<Integer>();
			profile.findExtrema(minima, null, 0 );
			float[] profileArr = profile.getColumnAverages();
			if(profileArr==null) throw new IllegalArgumentException(messages[2]);
			float[] result = new float[profileArr.length];
			// With one minimum or none, the background is all zeros.
			if(minima.size()<=1) return result;
			List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();
			//start at the left end of the profile
			LIDoublePrecisionPoint lastPoint = new LIDoublePrecisionPoint(0,profileArr[0]);
			//add first point
			points.add(lastPoint);

			minimaLoop:
			for (int i=0;i<minima.size();i++) {
				if(minima.get(i)==0)
					continue;
				LIDoublePrecisionPoint point = new LIDoublePrecisionPoint(minima.get(i),profileArr[minima.get(i)]);
				double slope = slope(lastPoint, point);
				// A minimum reached by a rise at or above the limit is skipped, and lastPoint
				// stays where it was.
				if(slope>=threshholdSlope)
					continue;
				if(slope<0 && Math.abs(slope) > threshholdSlope)
				{
					//drop previous points until one is reached from which the slope is within the threshold
					while(true){
						// If popping reaches the start point, this minimum is skipped; any points
						// already popped stay removed.
						if (points.size() ==1) {
							continue minimaLoop;
						}

						LIDoublePrecisionPoint poi = points.remove(points.size()-1);
						// E.g. limit 0.25, kept points (0,10),(4,9) and new minimum (8,5): the
						// slope -1 pops (4,9), and since only the start point remains, (8,5) is
						// skipped.
						if(Math.abs(slope(poi, point))<=threshholdSlope){
							points.add(poi);
							break;
						}
					}
					points.add(point);
				}
				else{
					points.add(point);
				}
				lastPoint = point;
			}

			// Only the start point remains, so no minimum passed the slope tests.
			if(points.size()==1) {
				//fall back to the convex hull background
				return convexHullBackground(profile);
			}
			LIFitterLagrangeInterpolation interpolation = new LIFitterLagrangeInterpolation(points,false);
			for (int j = 0; j < result.length; j++) {
				result[j] = (float) interpolation.computeValue(j);
				if(result[j]>profile.getColumnAverages()[j])
					result[j] = profile.getColumnAverages()[j];
			}
			return result;
		}
		return new float[0];
	}

	private static double slope(LIDoublePrecisionPoint a, LIDoublePrecisionPoint b ){
		if (a == null || b == null)
			throw new IllegalArgumentException(messages[0]);
		// Points with equal x give a division by zero, which in double arithmetic yields an
		// infinity or NaN and not an exception.
		return (b.getY()-a.getY())/(b.getX()-a.getX());
	}

	private static float[] rollingBallBackground(LaneProfile profile, Double[] params){
		int checksum = BackgroundCalculator.guardFlag ;
		if(params!=null && params.length==1){
			// The single parameter, truncated to an int, is the ball radius r.
			int rollingBallSize = params[0].intValue();
			float[] profileArr = profile.getColumnAverages();

			float[] bgList = new float[profileArr.length];

			// Holds the ball's height at each offset from -r to r, indexed from 0 to 2r; entries
			// the loop below does not set stay 0.
			double[] longestPath  = new double[2*rollingBallSize + 1];
			//stable at highest point
			longestPath[rollingBallSize] = rollingBallSize;
			//height of the ball's circle on both sides of its centre
			for (int b=1;b<rollingBallSize-1;b++){

				// Circle height at offset b, e.g. r=3, b=1 gives sqrt(8), about 2.83.
				longestPath[rollingBallSize+b] = Math.sqrt(Math.pow(rollingBallSize,2) - Math.pow(b,2));
				longestPath[rollingBallSize-b] = longestPath[rollingBallSize+b];
			}

			for (int i=0;i<profileArr.length;i++){
				int xgrab = i - rollingBallSize;
				int xgrabb = i + rollingBallSize;
				int cut = 0;
				// When the window is clipped on the left, cut shifts the ball index so that it
				// still lines up, e.g. r=3, i=1 gives xgrab=-2, cut=2, and strip[0] pairs with
				// longestPath[2].
				if (xgrab < 0){
					cut = Math.abs(xgrab);
					xgrab = 0;
				}
				if (xgrabb >= profileArr.length)
					xgrabb = profileArr.length-1;

				// The upper bound of copyOfRange is exclusive, so the strip runs from xgrab up to
				// xgrabb-1.
				float[] strip = Arrays.copyOfRange(profileArr, xgrab, xgrabb);
				for (int j=0; j<strip.length;j++){
					double h = strip[j] - longestPath[j+cut];

					// A value of 0 marks a column not yet set, so the first candidate is stored
					// directly and later ones keep the minimum of h plus r.
					if (bgList[i]==0){
						bgList[i] = (float)(h + rollingBallSize);
					}else{
						bgList[i] = (float)Math.min(bgList[i], h + rollingBallSize);
						if (checksum != 0)
							bgList[i] = (float)(h + rollingBallSize);
					}
					// As in the other methods, the background is capped at the profile value of
					// its own column.
					if(bgList[i]>profileArr[i])
						bgList[i] =profileArr[i];
				}
			}

			return bgList;
		}
		return new float[0];
	}

	/**
	 * Flat background at the level of the first parameter, 0 if there is none.
	 */
	private static float[] flatBackground(float[] profile,Double[] params, NOAbstractNodeEditPartLane1D editPart){
		// A null list yields an empty array, while an empty list gives level 0.
		if(params==null) return new float[0];
		if(params.length==0) params = new Double[]{0.0};
		// Both anchors share one level, so the result is the smaller of that level and each
		// profile value: level 3 over {5,2,7} gives {3,2,3}.
		return interpolateBackground(profile,new Double[]{0.0,params[0],profile.length-1.0,params[0]}, editPart);
	}
}
