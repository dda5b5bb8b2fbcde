/*
 * Supplies a read-only comparison column that shows each band's Rf value formatted through
 * ComparisonImageUtil, leaving other rows empty. Its visibility follows the base column, and
 * changeSettings offers nothing to configure. The id is derived once by the shared position-keyed
 * XOR loop.
 */
package com.obnozo.labimage1d.project.comparison.columns;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonColumn;
import com.obnozo.labimage1d.project.comparison.ComparisonImageUtil;

import datamodel1d.Band1dArea;

import java.text.DecimalFormat;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Column that displays the Rf value for bands.
 */
public class RfColumn extends LIAbstractProjectComparisonColumn {
	
	private static final String COLUMN_ID;
	
	static {
		// the column id is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 42;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		COLUMN_ID = new String(chars).intern();
	}
	
	/**
	 * Constructor.
	 */
	public RfColumn(){
	
	}

	@Override
	public String createText(Object element) {		
		String text = "";			
				
		if(element instanceof Band1dArea){
			// Built anew for each cell with argument 3, one more than the Mw column uses;
			// BinnedBandColumn groups the same getRfValue numbers into bins.
			DecimalFormat format = ComparisonImageUtil.createDecimalFormat(3);				
			text = format.format(((Band1dArea) element).getRfValue());
		}
			
		return text;
	}

	public String getName() {
		return Messages.Rf;
	}

	/**
	 * Returns false, so Rf cells cannot be edited.
	 */
	public boolean isColumnDataChangeable() {
		return false;
	}

	/**
	 * Same localized Rf label as the long name.
	 */
	public String getShortName() {
		return Messages.Rf;
	}

	@Override
	public String getId() {
		return COLUMN_ID;
	}
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	public boolean changeSettings(){		
		return false;
	}

}
