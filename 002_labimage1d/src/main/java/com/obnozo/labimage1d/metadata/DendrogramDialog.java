/*
 * Shows a full-screen dialog that builds a dendrogram from the given lanes beside a panel of
 * linkage options. createDialogArea registers the dendrogram composite as a ValueEvent listener on
 * the options panel, so option changes flow to the dendrogram. The Export button calls back into
 * that same composite, so it relies on the dialog area having been built first.
 * LIAbstractDialogSaveBounds handles size and position, and is given this class's name and the
 * plugin activator for that.
 */
package com.obnozo.labimage1d.metadata;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.dendrogram.ImageDendrogramComposite;
import com.obnozo.labimage1d.dendrogram.LinkageOptionsPanel;
import com.obnozo.labimage1d.dendrogram.ValueEvent;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Lane1dArea;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DendrogramDialog extends LIAbstractDialogSaveBounds {

	private final List<Lane1dArea> lanes;
	private ImageDendrogramComposite dendrogram;

	protected DendrogramDialog(List<Lane1dArea> lanes) {
		super (LIHelperPlatform.getDisplay().getActiveShell());
		this.lanes = lanes;
	}


	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// Export
		Button buttonAdd = createButton(parent, Messages.Export.hashCode(),
				Messages.Export, false);
		buttonAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dendrogram field is only set in createDialogArea; JFace's Dialog builds the
				// dialog area before the button bar, so the field is assigned by the time this
				// button can fire.
				dendrogram.exportDialog();
			}
		});

		// The standard buttons are added after Export, so Export comes first in the bar.
		super.createButtonsForButtonBar(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		int guard = SettingsDialog.guard;
		Composite dialogArea = new Composite(parent, SWT.BORDER);
		dialogArea.setLayout(new GridLayout());
		dialogArea.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Linkage Options
		LinkageOptionsPanel options = new LinkageOptionsPanel(dialogArea, SWT.BORDER);

		// Dendrogram
		dendrogram = new ImageDendrogramComposite(dialogArea, SWT.BORDER, lanes);
		// Without this registration, changes made in the options panel would never reach the
		// dendrogram.
		options.addListener(ValueEvent.TYPE, dendrogram);
		if (guard != 0)
			Activator.sentinel++;
		return dialogArea;
	}

	@Override
	protected int getDialogWidthPercentageFromScreenDefault() {
		// A default of 100 percent of the screen in both directions makes the dialog open as large
		// as the screen.
		return 100;
	}

	@Override
	protected int getDialogHeightPercentageFromScreenDefault() {
		return 100;
	}

	@Override
	protected void configureShell(Shell shell) {
		shell.setText(Messages.CommandHandler1dDendrogram_10);
		super.configureShell(shell);
	}

	@Override
	protected String getDialogClassName() {
		return this.getClass().getName();
	}

	@Override
	protected AbstractUIPlugin getActivator() {
		return Activator.getDefault();
	}

}
