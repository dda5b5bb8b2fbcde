/*
 * Supplies a read-only, always visible comparison column that shows a band's name, overriding the
 * base column's hooks for title, cell text, id and settings. The id is built once in the static
 * block. Cell text comes straight from the Band1dArea, and every other element gets an empty cell.
 */
package com.obnozo.labimage1d.project.comparison.columns;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonColumn;

import datamodel1d.Band1dArea;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Columns to display the names of bands.
 */
public class BandNameColumn extends LIAbstractProjectComparisonColumn{
	
	/**
	 * Set once by the static initializer below and returned unchanged by getId.
	 */
	private static final String COLUMN_ID;
	
	static {
		// the column id is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		// With five keys cycling by position, characters 0, 5 and 10 share the first key,
		// characters 1, 6 and 11 the second, and so on.
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 29;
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
	public BandNameColumn(){
		
	}
	
	@Override
	public String getName(){
		// Long and short titles use the same localized message.
		return Messages.ProjectComparisonColumnBandName_0;
	}
	
	@Override
	public String getShortName(){
		return Messages.ProjectComparisonColumnBandName_0;
	}
	
	@Override
	public String createText(Object element){
		String text = "";
		
		if(element instanceof Band1dArea){
			text = ((Band1dArea) element).getName();					
		}
		
		return text;
	}
	
	@Override
	public boolean isColumnDataChangeable(){
		return false;
	}
	
	@Override
	public boolean isAlwaysVisible(){
		return true;
	}

	@Override
	public String getId() {
		return COLUMN_ID;
	}
	
	@Override
	public boolean changeSettings(){		
		return false;
	}
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

}
