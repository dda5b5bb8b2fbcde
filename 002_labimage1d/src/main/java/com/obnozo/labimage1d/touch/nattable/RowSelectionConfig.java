package com.obnozo.labimage1d.touch.nattable;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultRowSelectionLayerConfiguration;

/**
 * Row selection configuration that uses the touch GUI selection anchor style.
 */
class RowSelectionConfig extends DefaultRowSelectionLayerConfiguration {

	final SortedListTableBand table;

	RowSelectionConfig(final SortedListTableBand table) {
		this.table = table;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.nebula.widgets.nattable.selection.config.DefaultRowSelectionLayerConfiguration#addSelectionStyleConfig()
	 */
	@Override
	protected void addSelectionStyleConfig() {
		addConfiguration(new SelectionAnchorStyleConfig(this));
	}
	
}
