// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.NatTable;

/**
 * Add-on of the metadata search dialog: a button under the result table that works on the areas found.
 */
public interface ILIMetadataSearchAddon {

	/** @return the text of the add-on's button */
	String getButtonText();

	/**
	 * Runs the add-on.
	 *
	 * @param table the result table
	 * @param areaList the areas of the selected rows (all rows when none is selected)
	 */
	void start(NatTable table, List<Area> areaList);

	/** @return whether the add-on may be used (its button is enabled) */
	boolean isLicensed();
}
