/*
 * Metadata search add-on that exports the given NatTable through NatTable's ExportCommand and
 * ignores the area list entirely. It reports itself licensed unconditionally.
 */
package com.obnozo.labimage1d.metadata;

import com.obnozo.labimage.core.diagram.metadata.external.ILIMetadataSearchAddon;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.export.command.ExportCommand;
import org.eclipse.swt.widgets.Shell;

public class ExportSearchAddon implements ILIMetadataSearchAddon {

	@Override
	public String getButtonText() {		
		return Messages.Export;
	}

	@Override
	public void start(NatTable table, List<Area> areaList) {
		// A null table makes start do nothing.
		if (table != null)
			table.doCommand(new ExportCommand(table.getConfigRegistry(), new Shell()));
	}

	@Override
	public boolean isLicensed() {
		return true;
	}
}
