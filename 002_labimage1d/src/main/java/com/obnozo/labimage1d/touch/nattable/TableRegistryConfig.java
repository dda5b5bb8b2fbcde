/*
 * Added by SortedListTableBand before configure(); its configureRegistry calls back into the table
 * to attach column labels, then register edit rules, styles and painters keyed to those labels.
 */
package com.obnozo.labimage1d.touch.nattable;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;

class TableRegistryConfig extends AbstractRegistryConfiguration {

	final SortedListTableBand table;

	TableRegistryConfig(final SortedListTableBand table) {
		this.table = table;
	}

	public void configureRegistry(IConfigRegistry configRegistry) {		
        table.applyColumnOverrides();
		table.registerEditRules();
        table.registerCellStyles();
        table.registerCellPainters();
    }
}
