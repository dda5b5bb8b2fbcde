/*
 * Collects the bands of two lanes into one list sorted by Rf value, then pairs each band with the
 * next band of the other lane that lies within a tolerance. Subclasses call buildPairs() for the
 * pairs and getBandValue() to turn each band into a number, and reduce these to a score in
 * computeSimilarity(). Tolerance and whether Rf or Mw values are used come from the plugin
 * preference store on each call, so a change applies to the next comparison. A band with no mate
 * yields a pair with null on the other side.
 */
package com.obnozo.labimage1d.lanecomparison;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class LaneMatcher {
	
	private final Lane1dArea firstLane;
	
	private final Lane1dArea secondLane;
	
	private List<Band1dArea> bands;

	/**
	 * Returned for a null band or an unrecognised mode; it is public and static, so changing it
	 * affects every matcher.
	 */
	public static double defaultValue = 0.0;
	public static int passCount;

	private static final String[] stringTable;
	static {
		stringTable = new String[4];
		stringTable[0] = decode("");
		stringTable[1] = decode("");
		stringTable[2] = decode("");
		stringTable[3] = decode("");
	}

	// removes the XOR masking from the stored strings
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();

		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 5) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 87;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 5;
				break;
			default:
				mask = 109;
				break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}

		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public LaneMatcher(Lane1dArea firstLane, Lane1dArea secondLane) {
this.firstLane = firstLane;
		
		this.secondLane = secondLane;
		
		bands = new ArrayList<Band1dArea>();
		
		for(Area child : firstLane.getChildren())
		{
			if (child instanceof Band1dArea)
				bands.add((Band1dArea) child);
		}
		
		for(Area child : secondLane.getChildren())
		{
			if (child instanceof Band1dArea)
				bands.add((Band1dArea) child);
		}
		
		// Sorting by Rf lets findMatchingBand scan forward from a band and stop at the first one
		// outside tolerance.
		Collections.sort(bands, new Comparator<Band1dArea>(){

			@Override
			public int compare(Band1dArea o1, Band1dArea o2) {
				
				return Double.compare(o1.getRfValue(), o2.getRfValue());
			}
    		
    	});
		if (Activator.sentinel != 0)
			++passCount;
	}

protected List<BandPair> buildPairs()
{
	List<BandPair> bandPairs = new ArrayList<BandPair>();
	List<Band1dArea> pairedBands = new ArrayList<Band1dArea>();
	
	Band1dArea curBand = null;
	
	// Each pass takes the first unpaired band in sorted order and marks it and its match as
	// paired, so every band lands in exactly one pair and the loop ends.
	while((curBand = findUnpairedBand(pairedBands)) != null)
	{
		pairedBands.add(curBand);
		Band1dArea matchBand = findMatchingBand(curBand, pairedBands);
		if (matchBand != null)
			pairedBands.add(matchBand);
		
		// The pair is oriented by lane, so getFirst() is a firstLane band or null; e.g. a lone
		// secondLane band at Rf 0.8 gives (null, 0.8).
		if (curBand.eContainer() ==  firstLane)
			bandPairs.add(new BandPair(curBand, matchBand));
		else
			bandPairs.add(new BandPair(matchBand, curBand));
		
	}
	
	return bandPairs;
}

private Band1dArea findMatchingBand(Band1dArea b, List<Band1dArea> pairedBands)
{
	// Bands before b in the sorted list are already paired, since findUnpairedBand returned the
	// first unpaired one, so only later bands are checked.
	int index = bands.indexOf(b)+1;

	while (index < bands.size())
	{
		// The scan ends at the first band outside tolerance, whatever its lane; bands inside it
		// from b's own lane or already paired are skipped.
		if (isWithinTolerance(bands.get(index), b))
		{
			if (bands.get(index).eContainer() !=  b.eContainer() && !pairedBands.contains(bands.get(index)))
				return bands.get(index);
		}
		else
			return null;
		++index;
	}
	return null;
}

private boolean isWithinTolerance(Band1dArea targetBand, Band1dArea referenceBand)
{
	// Tolerance is inclusive on both sides: with reference Rf 0.40 and threshold 0.05, a target at
	// 0.44 matches and one at 0.46 does not.
	double threshhold = Activator.getDefault().getPreferenceStore().getDouble(stringTable[1]);
	
	String mode = Activator.getDefault().getPreferenceStore().getString(stringTable[3]);
	
	if (mode.equals(stringTable[2]))
	{
		if (targetBand.getRfValue() <= referenceBand.getRfValue() + threshhold)
		{
			if (targetBand.getRfValue() >= referenceBand.getRfValue() - threshhold)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	else if (mode.equals(stringTable[0]))
	{
		if (targetBand.getMwValue() <= referenceBand.getMwValue() + threshhold)
		{
			if (targetBand.getMwValue() >= referenceBand.getMwValue() - threshhold)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	// With any other mode no band matches, so every pair is one-sided.
	return false;
}

private Band1dArea findUnpairedBand(List<Band1dArea> pairedBands)
{
	for(Band1dArea p : bands)
	{
		if (!pairedBands.contains(p))
			return p;
	}
	return null;
}

	
	public abstract double computeSimilarity();

protected double getBandValue(Band1dArea band)
{
	// A null side of a pair counts as defaultValue, which then feeds into the subclasses' sums and
	// means.
	if (band ==  null)
		return defaultValue;
	
	String mode = Activator.getDefault().getPreferenceStore().getString(stringTable[3]);
	
	if (mode.equals(stringTable[2]))
		return  band.getRfValue();
	else if (mode.equals(stringTable[0]))
		return band.getMwValue();
	return defaultValue;
}
	

	public Lane1dArea getFirstLane() {
		return firstLane;
	}

	public Lane1dArea getSecondLane() {
		 return secondLane;
	}
	
}
