/*
 * Computes one normalization coefficient per lane: the lane's total volume minus the volume of a
 * chosen band in that lane, divided by the same difference for the currently selected lane.
 * Coefficients go into the inherited coefficients list. A value already at a lane's position is
 * replaced by the new ratio divided by the old one; otherwise the new ratio is appended. The
 * static SmartProteinLayerNormalization.inverted flag decides whether only the first ROI area or
 * every ROI area is walked, and whether raw ratios are also appended. Prefix, name and preference
 * keys come from STRINGS, which is filled once when the class loads.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.Iterator;

public class BtoCoefficientCalculator extends SplNormalization {

	// String constants, decoded once when the class is loaded
	private static final String[] STRINGS;

	static {
		// Each entry is decoded before any instance method can read STRINGS, because the static
		// block runs at class load.
		String[] encoded = { "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	// XOR decoding with the class key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			// Each character is XORed with one of five keys picked by its position modulo 5, so
			// the key pattern repeats every five characters; for example, position 7 uses the key
			// for case 2. The result is interned so equal strings share one instance.
			switch (pos % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 86;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}

	public BtoCoefficientCalculator(Project project, boolean initWithIcs) {
		super(project, initWithIcs);
	}
	
	@Override
	protected boolean isNormalizationFactorUsed(Project project) {
		boolean isUsed = false;
		// True when the project name has more than three characters and its first three match
		// STRINGS[3], or when the project is this calculator's own instance. A name of exactly
		// three characters fails the length check.
		if ((project != null)  && (project.getName() != null) && (project.getName().length() > 3) && project.getName().substring(0, 3).equals(STRINGS[3])) {
			isUsed = true;
		} else if (project == this.getProject()) {
			isUsed = true;
		}
		return isUsed;
	}

	@Override
	public String getPrefix() {
		return STRINGS[0];
	}
	
	@Override
	public int getType() {
		return 1;
	}


	@Override
	public String getDescription() {
		return Messages.SplImageBTO_0;
	}

	@Override
	public String getTitle() {
		return Messages.SplImageBTO_1;
	}

	@Override
	public boolean showBandCombo() {
		return true;
	}

	@Override
	public boolean showLaneCombo() {
		return true;
	}

	@Override
	public void calculateCoefficients() {
		// The flag is read once, so a change during the loop has no effect on this run.
		boolean includeExclude = SmartProteinLayerNormalization.inverted;
		
		//
		//  Aktuelle Band Volume ermitteln
		//
		double currentBandVolume = -1;
		
		//Get Lane Volume of selected Lane
		currentBandVolume =  getCurrentLaneVolume();
		double currentSubBandVolume = -1;
		
		// A value of -1 or below means the band was not found, and then nothing is subtracted from
		// the lane volume.
		currentSubBandVolume = getBandVolume(this.getLaneIndex(), this.getBandIndex());
		
		if(currentSubBandVolume > -1) {
			//
			// Substract Substand
			//
			currentBandVolume -= currentSubBandVolume;
		}
		
		double laneInverseGtoCoeff = 0d;
		double bandVolume = 0d;
		double subBandVolume = 0d;
		
			//Loop over all areas of the project
			Iterator<Area> iterator = this.getProject().getAreas().iterator();
			if (iterator.hasNext()) {
				do
				{
					Area anArea = iterator.next();
					if (anArea instanceof Roi1dArea) {
						// The counter resets for each ROI and counts only lane children, so it
						// matches a lane's position within its ROI.
						int laneCount = 0; //Lane Counter
						Iterator<Area> iterator2 = anArea.getChildren().iterator();
						if (iterator2.hasNext()) {
							do
							{
								Area anArea2 = iterator2.next();
								if (anArea2 instanceof Lane1dArea) 
								{
									bandVolume = this.getLaneVolume(this.indexOfLane(anArea2.getName()));
									subBandVolume = this.getBandVolume(this.indexOfLane(anArea2.getName()), this.indexOfBand(anArea2.getName(), this.getBandName()));

									if (subBandVolume > -1) {
										//
										// Substract Substand
										//
										bandVolume -= subBandVolume;
									}
									
									// Example: lane volume 900 with band 100 gives 800; selected
									// lane 500 with band 100 gives 400; the ratio is 800 / 400 =
									// 2.0.
									laneInverseGtoCoeff = (bandVolume / currentBandVolume);
									
									// If the list already holds a value here, that value becomes
									// new / old; for example, 2.0 / 4.0 = 0.5. When the flag is
									// set, the raw ratio is also appended at the end, so the list
									// can grow past the lane count.
									if (coefficients.size() > laneCount) {
										coefficients.set(laneCount, laneInverseGtoCoeff / coefficients.get(laneCount));
										if(includeExclude) coefficients.add(laneInverseGtoCoeff);
									}
									else coefficients.add(laneInverseGtoCoeff);
									
									laneCount++;
								}
							} while (iterator2.hasNext());
						}
						// without the flag only the first ROI is processed
						if (!includeExclude) {
							return;
						}
					}
				} while (iterator.hasNext());
			}
	}

	@Override
	public String getName() {
		return STRINGS[2];
	}

	@Override
	public String getLabel() {
		return Messages.SplImageBTO_3;
	}
	
	@Override
	public String getLaneNameDefault() {
		// The default lane and band names are read from the plugin's preference store under keys
		// held in STRINGS.
		return Activator.getDefault().getPreferenceStore().getString(STRINGS[1]);
	}
	
	@Override
	public String getBandNameDefault() {
		return Activator.getDefault().getPreferenceStore().getString(STRINGS[4]);
	}
}
