/*
 * Scores how unlike two lanes are as one minus the Pearson correlation of their paired band
 * values, so 0 means perfectly correlated and 2 perfectly anti-correlated.
 */
package com.obnozo.labimage1d.lanecomparison;

import datamodel1d.Lane1dArea;

import java.util.List;

public class CorrelationLaneMatcher extends LaneMatcher{
	
	public CorrelationLaneMatcher(Lane1dArea firstLane, Lane1dArea secondLane) {
		
		super(firstLane, secondLane);
		
	}

	@Override
	public double computeSimilarity() {
		
		List<BandPair> bandPairs = buildPairs(); //call Function from LaneMatcher
		
		double numerator = 0;
		double denomenator1 = 0;
		double denomenator2 = 0;
		double denomenator = 0;
		
		double meanX = meanValue(0 ,bandPairs);
		double meanY = meanValue(1, bandPairs);
		
		for(BandPair bp : bandPairs)
		{
			// Example: pairs with values (1,2), (2,4), (3,6) give means 2 and 4, numerator 2,
			// denominator sqrt(2*8)=4, correlation 1, result 0.
			numerator += (getBandValue(bp.getBand(0)) - meanX)
					* (getBandValue(bp.getBand(1)) - meanY);
			
			denomenator1 += Math.pow((getBandValue(bp.getBand(0)) - meanX), 2);
			denomenator2 += Math.pow((getBandValue(bp.getBand(1)) - meanY), 2);
		}
		
		denomenator = Math.sqrt(denomenator1 * denomenator2);
		
		// When all values of a lane are equal, numerator and denominator are both zero, and 0.0 is
		// returned instead of NaN.
		if (denomenator == 0)
			return 0.0;
		
		return 1 - (numerator / denomenator);
	}

	private double meanValue(int lane, List<BandPair> bandPairs)
	{
		double mean = 0;
		
		for(BandPair bp : bandPairs)
		{
			mean += getBandValue(bp.getBand(lane));	
		}
		
		// A missing side of a pair enters the mean as getBandValue's default; an empty pair list
		// gives 0/0, which is NaN.
		return mean / bandPairs.size();
	}
}
