/*
 * Supplies a comparison-table exporter named by a QuantModeRadioButtonGroupValues message text.
 * Its export step hands the table's viewer to the shared comparison image utility.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.ILIProjectComparisonTableExporter;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable;

/**
 * Exports the contents of a project comparison table.
 *
 */
public class QuantModeTableExporter implements ILIProjectComparisonTableExporter
{
	/**
	 * @see com.obnozo.labimage1d.project.comparison.external.ILIProjectComparisonTableExporter#getName()
	 */
	@Override
	public String getName()
	{
		// exportData also passes this same message text as its second argument, so changing it in
		// only one place makes the two differ.
		return Messages.QuantModeRadioButtonGroupValues_1;
	}
			
	/**
	 * @see com.obnozo.labimage1d.project.comparison.external.ILIProjectComparisonTableExporter#exportData(com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable)
	 */
	@Override
	public void exportData(LIAbstractProjectComparisonTable table)
	{
		ComparisonImageUtil.exportViewerToFile(table.getViewer(), Messages.QuantModeRadioButtonGroupValues_1);		
	}
}
