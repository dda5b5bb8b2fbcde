/*
 * Computes one coefficient per lane: the volume of the chosen band in that lane divided by the
 * current band volume. Results are only ever appended to the inherited coefficients list, and
 * existing entries are never combined with them. A lane without the band gets 0.0. When the static
 * inverted flag is set, every ROI area is walked and a 0.0 follows each found coefficient;
 * otherwise only the first ROI area is used. Prefix, name and preference keys come from STRINGS,
 * which is decoded when the class loads.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.Iterator;

public class GloCoefficientCalculator extends SplNormalization {

	// String constants, decoded once when the class is loaded
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "" };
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
			// Each character is XORed with a key chosen by its position modulo 5, and the result
			// is interned.
			switch (pos % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 62;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}

	public GloCoefficientCalculator(Project project, boolean initWithIcs) {
		super(project, initWithIcs);
	}
	
	@Override
	protected boolean isNormalizationFactorUsed(Project project) {
		boolean isUsed = false;
		if ((project != null) && (project.getName() != null) && (project.getName().length() > 3)) {
			
			String prefix = project.getName().substring(0, 3);
			
			// Any of three three-character prefixes qualifies. The check below runs on its own, so
			// the calculator's own project is accepted whatever its name.
			if (prefix.equals(STRINGS[4]) || prefix.equals(STRINGS[3]) || prefix.equals(STRINGS[2])) {
				isUsed = true;
			} 
		}
		if (project == this.getProject()) {
			isUsed = true;
		}
		return isUsed;
	}

	@Override
	public String getPrefix() {
		return STRINGS[5];
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return Messages.SplImageGLO_0;
	}

	@Override
	public String getTitle() {
		return Messages.SplImageGLO_1;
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
		
		boolean includeExclude = SmartProteinLayerNormalization.inverted;
		//
		//  Aktuelle Band Volume ermitteln
		//
		double currentBandVolume = -1;
		

		// Unlike the other calculators, the reference here is the selected band's volume alone;
		// lane totals are not used.
		currentBandVolume = getCurrentBandVolume();

		double laneInverseGloCoeff = 0;
		
		Iterator<Area> iterator = this.getProject().getAreas().iterator();
		if (iterator.hasNext()) {
			do
			{
				Area anArea = iterator.next();
				
				if (anArea instanceof Roi1dArea) 
					{
						Iterator<Area> iterator2 = anArea.getChildren().iterator();
						if (iterator2.hasNext()) {
							do
							{
								Area anArea2 = iterator2.next();
								double bandVolume = 0;
								if (anArea2 instanceof Lane1dArea) 
								{
									double currentBandVolume2 = 0;
									currentBandVolume2 = getBandVolume(this.indexOfLane(anArea2.getName()), this.indexOfBand(anArea2.getName(), this.getBandName()));
		 
									// A band volume of -1 or below means the band is missing. The
									// 0.0 added in that case keeps one entry per lane in order.
									// Example: a band volume of 300 against a current volume of
									// 150 gives 2.0.
									if(currentBandVolume2 > -1) {
										
										bandVolume = currentBandVolume2;
										laneInverseGloCoeff = (bandVolume / currentBandVolume);
										
										this.coefficients.add(laneInverseGloCoeff);
										// Only lanes where the band was found get this extra 0.0,
										// so with the flag set a missing lane takes one slot and a
										// found lane takes two.
										if(includeExclude) {
											this.coefficients.add(0.0);
										}
									} else {
										this.coefficients.add(0.0);
									}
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
		return STRINGS[1];
	}

	@Override
	public String getLaneNameDefault() {
		// The default names come from the plugin preference store, using keys held in STRINGS.
		return Activator.getDefault().getPreferenceStore().getString(STRINGS[6]);
	}

	@Override
	public String getBandNameDefault() {
		return Activator.getDefault().getPreferenceStore().getString(STRINGS[0]);
	}
}
