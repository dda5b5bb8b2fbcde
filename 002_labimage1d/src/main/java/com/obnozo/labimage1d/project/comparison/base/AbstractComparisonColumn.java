package com.obnozo.labimage1d.project.comparison.base;

import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractComparisonColumn implements IProjectComparisonColumn {

	private static final String VISIBILITY_KEY_SUFFIX = 
		"";
	
	/**
	 * A list of ids to which this column belongs.
	 */
	private List<String> tableIds = new ArrayList<String>();
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#getWidth()
	 */
	@Override
	public int getWidth() {
		int width = getPreferenceStore().getInt(
			getId());
			
		if (width == 0) width = 100;
		
		return width;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#setTableIds(java.util.List)
	 */
	@Override
	public void setTableIds(List<String> tableIds) {
		this.tableIds = tableIds;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#getTableIds()
	 */
	@Override
	public List<String> getTableIds() {
		return tableIds;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#isAlwaysVisible()
	 */
	@Override
	public boolean isAlwaysVisible() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#isColumnDataChangeable()
	 */
	@Override
	public boolean isColumnDataChangeable() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#isVisible()
	 */
	@Override
	public boolean isVisible() {
		return getPreferenceStore().getBoolean(
			getId() + VISIBILITY_KEY_SUFFIX);
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		getPreferenceStore().setValue(
			getId() + VISIBILITY_KEY_SUFFIX, visible);
	}
	
	/**
	 * Place to perform any preliminary preparation required by the column.
	 * Does nothing by default.
	 */
	@Override
	public void initialize(){
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#getType()
	 */
	@Override
	public IProjectComparisonColumn.TYPE getType(){
		return TYPE.STANDARD;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage1d.project.comparison.external.IProjectComparisonColumn#changeSettings()
	 */
	@Override
	public abstract boolean changeSettings();

}
