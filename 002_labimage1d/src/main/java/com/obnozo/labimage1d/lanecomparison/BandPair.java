/*
 * Holds two bands matched across two lanes; LaneMatcher builds pairs where either side is null
 * when a band found no mate.
 */
package com.obnozo.labimage1d.lanecomparison;

import datamodel1d.Band1dArea;

public class BandPair {
	private final Band1dArea first;
	
	private final Band1dArea second;

	public BandPair(Band1dArea first, Band1dArea second) {
		this.first = first;
		
		this.second = second;
	}

	/**
	 * @return the firstBand
	 */
	public Band1dArea getFirst() {
		return first;
	}

	/**
	 * @return the secondBand
	 */
	public Band1dArea getSecond() {
		return second;
	}
	
	/**
	 * Index 0 gives first and 1 gives second; any other index returns null, so callers can address
	 * a lane by number.
	 */
	public Band1dArea getBand(int i)
	{
		switch (i) {
		case 0:
			return first; 
		case 1:
			return second; 
		}
		return null;
	}
	
	
}
