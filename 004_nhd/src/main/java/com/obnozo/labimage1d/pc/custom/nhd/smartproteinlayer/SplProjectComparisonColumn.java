/*
 * Supplies a custom project comparison column whose cell text is a band's or lane's
 * background-free raw volume divided by its lane's normalization coefficient. The coefficient
 * comes from the handler that SmartProteinLayerNormalization keeps for the element's project.
 * createText fills the handler map when it is empty, looks up the project's handler and produces a
 * number only for BtaNormalization handlers. The normalization wizard handles settings changes,
 * and preferences come from the plug-in's store.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.pc.custom.nhd.spl.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonColumn;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import org.eclipse.jface.preference.IPreferenceStore;

public class SplProjectComparisonColumn extends LIAbstractProjectComparisonColumn implements IProjectComparisonColumn
{
	/**
	 * Decoded constants: index 0 is the column id that getId returns, and index 1 is a coefficient
	 * text that createText handles the same way as a coefficient of 0.0.
	 */
	private static final String[] decodedStrings;

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	static
	{
		decodedStrings = new String[] { decode(""), decode("") };
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo five, so the key
	 * sequence repeats every five characters. Interning makes equal results share one instance.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 46;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String createText(Object element) //here we calculate Project Comparison Columns Data
	{
        // Handlers are refreshed only when none are registered, so later calls reuse the same
        // per-project map.
        if(!SmartProteinLayerNormalization.getInstance().hasHandlers()) SmartProteinLayerNormalization.getInstance().refresh();
		Project project = SplFormatUtils.findProject(element);
		// The result is null when the project has no handler; then both instanceof checks fail and
		// the method returns the empty string.
		SplNormalization normalization = SmartProteinLayerNormalization.getInstance().getHandlers().get(project);
		if (element instanceof Band1dArea &&
				normalization instanceof BtaNormalization)
		{
			// A band's lane is its EMF container, and the lane's name gives the index into the
			// coefficient list.
			int laneNumber = normalization.indexOfLane(((Lane1dArea)((Band1dArea) element).eContainer()).getName());
			if (normalization.getCoefficients() != null
					&& normalization.getCoefficients().size() > laneNumber)
			{
				// Division happens only when the coefficient neither matches the decoded text nor
				// equals 0.0. For example, raw volume 1200 with coefficient 2.5 gives 480,
				// formatted by createFormat(0). Otherwise a formatted zero is returned.
				if (!normalization.getCoefficients().get(laneNumber).toString()
						.equals(decodedStrings[1])
						&& normalization.getCoefficients().get(laneNumber).doubleValue() != 0.0)
					return SplFormatUtils.createFormat(0).format(((Band1dArea) element).getRawVolumeWithoutBG() / normalization.getCoefficients().get(laneNumber).doubleValue());
				return SplFormatUtils.createFormat(3).format(0L);
			}
		}
		if (element instanceof Lane1dArea &&
				normalization instanceof BtaNormalization)
		{
			// This is the same computation for a lane itself, using its own name and its own raw
			// volume.
			int laneNumber = normalization.indexOfLane(((Lane1dArea) element).getName());
			if (normalization.getCoefficients() != null
					&& normalization.getCoefficients().size() > laneNumber)
			{
				if (!normalization.getCoefficients().get(laneNumber).toString()
						.equals(decodedStrings[1])
						&& normalization.getCoefficients().get(laneNumber).doubleValue() != 0.0)
					return SplFormatUtils.createFormat(0).format(((Lane1dArea) element).getRawVolumeWithoutBG() / normalization.getCoefficients().get(laneNumber).doubleValue());
				return SplFormatUtils.createFormat(3).format(0L);
			}
		}

		// This is reached for other element types, missing handlers, non-Bta normalizations and
		// coefficient lists that are too short.
		return "";//$NON-NLS-1$
	}

	@Override
	public String getName()
	{
		return Messages.ProjectComparisonColumnSpl_0;
	}
	
	@Override
	public String getShortName()
	{
		return Messages.ProjectComparisonColumnSpl_0;
	}
	@Override
	public String getId()
	{
		return decodedStrings[0];
	}


	@Override
	public IPreferenceStore getPreferenceStore()
	{
		return Activator.getDefault().getPreferenceStore();
	}


	@Override
	public boolean changeSettings()
	{
		// Passes on the boolean result of the wizard.
		return SmartProteinLayerNormalization.getInstance().showWizard();
	}


	@Override
	public TYPE getType()
	{
		return IProjectComparisonColumn.TYPE.CUSTOM;
	}
}
