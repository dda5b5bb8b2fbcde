/*
 * Provides a comparison-table exporter named by the all-lanes message text. Exporting passes the
 * table's viewer and that same text to the shared comparison image utility.
 */
package com.obnozo.labimage1d.project.comparison;

import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.ILIProjectComparisonTableExporter;
import com.obnozo.labimage1d.project.comparison.external.LIAbstractProjectComparisonTable;

public class AllLanesTableExporter implements ILIProjectComparisonTableExporter
{

	@Override
	public String getName()
	{	
		return Messages.AllLanes;
	}

	@Override
	public void exportData(LIAbstractProjectComparisonTable table)
	{
		ComparisonImageUtil.exportViewerToFile(table.getViewer(), Messages.AllLanes);		
	}

}
