package com.obnozo.labimage1d.lanecomparison;

import datamodel1d.Lane1dArea;

import java.util.List;

public class WeightedLaneMatcher extends LaneMatcher{
public WeightedLaneMatcher(Lane1dArea firstLane, Lane1dArea secondLane) {
		
		super(firstLane, secondLane);
		
	}

	@Override
	public double computeSimilarity() {
		
		List<BandPair> bandPairs = buildPairs(); //call function from LaneMatcher
		
		double numerator = 0; //numerator of formula
		double denominator = 0; //denominator
				
		//calculate values for numerator and denominator
		for(BandPair bp : bandPairs)
		{
			numerator += Math.min(getBandValue(bp.getFirst()), getBandValue(bp.getSecond())); //LaneMatcher
			
			denominator += Math.max(getBandValue(bp.getFirst()),getBandValue(bp.getSecond()));
		}
		
		return 1.0 - (numerator/denominator);
	}

}
