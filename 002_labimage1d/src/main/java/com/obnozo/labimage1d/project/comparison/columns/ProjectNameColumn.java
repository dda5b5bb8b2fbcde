/*
 * Supplies a read-only, always visible comparison column that shows the name of a Project1D row or
 * of any Area row, and an empty string for every other element. The id is produced once by the
 * same position-keyed XOR loop used by the sibling columns.
 */
package com.obnozo.labimage1d.project.comparison.columns;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonColumn;

import datamodel1d.Project1D;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Columns that shows project names.
 */
public class ProjectNameColumn extends LIAbstractProjectComparisonColumn {
	
	private static final String COLUMN_ID;
	
	static {
		// the column id is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 68;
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
	public ProjectNameColumn(){
	
	}

	@Override
	public String createText(Object element) {		
		// Starts empty so that elements of other types still yield a non-null cell text.
		String text = new String();
		
		// Project1D is tested before Area, so the project branch wins for an element that is both.
		if(element instanceof Project1D){
			text = ((Project1D) element).getName();
		}else if(element instanceof Area) {
			text = ((Area) element).getName();
		}				
		
		return text;
	}

	public String getName() {
		return Messages.Project;
	}

	public boolean isColumnDataChangeable() {
		return false;
	}

	public String getShortName() {
		return Messages.Project;
	}

	@Override
	public String getId() {
		return COLUMN_ID;
	}
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	/**
	 * Always visible, like the band name and band project columns.
	 */
	@Override
	public boolean isAlwaysVisible(){
		return true;
	}
	
	@Override
	public boolean changeSettings(){		
		return false;
	}

}
