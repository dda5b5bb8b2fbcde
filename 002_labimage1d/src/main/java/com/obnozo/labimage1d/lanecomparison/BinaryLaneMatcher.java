package com.obnozo.labimage1d.lanecomparison;

import datamodel1d.Lane1dArea;

import java.util.List;

public class BinaryLaneMatcher extends LaneMatcher {

	public BinaryLaneMatcher(Lane1dArea firstLane, Lane1dArea secondLane) {
		super(firstLane, secondLane);
		
	}

	@Override
	public double computeSimilarity() {
		
		List<BandPair> bandPairs = buildPairs(); //Pair chars of the two lanes
		
		int similarBands = 0;
		int totalNumberOfCharBands = 0; //a band could be seen as character
		
		//count characters in both lanes
		
		for(BandPair bp : bandPairs)
		{
			if (bp.getFirst() != null)
				++totalNumberOfCharBands;
			if (bp.getSecond() !=  null)
				++totalNumberOfCharBands;
			
			//check if a band has two mates ...
			if ((bp.getFirst() != null) && (bp.getSecond() != null))
				++similarBands;
			
		}
		
		return 1.0 - (2.0*similarBands)/(totalNumberOfCharBands);
	}

}
