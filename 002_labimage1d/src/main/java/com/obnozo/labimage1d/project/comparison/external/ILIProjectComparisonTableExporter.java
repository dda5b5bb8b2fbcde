package com.obnozo.labimage1d.project.comparison.external;

/**
 * The Interface ILIProjectComparisonTableExporter.
 */
public interface ILIProjectComparisonTableExporter {
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName();
	
	/**
	 * Export data.
	 *
	 * @param table the table
	 */
	public void exportData(LIAbstractProjectComparisonTable table);
}
