/*
 * Shows a dendrogram view in a dialog: a left column holds a linkage options panel above a lane
 * selection panel built from the given project, and the right side holds the image dendrogram
 * composite. Both left panels report changes to the composite through listeners, so option values
 * and lane selections flow into the dendrogram. The extra Export button hands off to the
 * composite's export dialog. Closing disposes the two stored panels before the base close runs.
 */
package com.obnozo.labimage1d.dendrogram;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Project1D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DendrogramDialog extends LIAbstractDialogSaveBounds {
	
	private final Project1D project;
	
	private ImageDendrogramComposite exportPanel;
	
	private LaneSelectionPanel projectTree;
	
	/**
	 * Parents the dialog on the display's active shell at construction time; the project is only
	 * read later, when the dialog area builds the lane panel.
	 */
	public DendrogramDialog(Project1D project) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		
		this.project = project;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The Export button uses the hash of its label as its button id and is added before the
		// base class buttons; its listener relies on exportPanel, which createDialogArea assigns.
		createButton(parent, Messages.Export.hashCode(), Messages.Export, false).addSelectionListener(
				new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				exportPanel.exportDialog();
			}
		});
		
		super.createButtonsForButtonBar(parent);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite leftContainer = new Composite(composite, SWT.BORDER);
		leftContainer.setLayout(new GridLayout());
		leftContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		LinkageOptionsPanel settingsPanel = new LinkageOptionsPanel(leftContainer, SWT.BORDER);
		projectTree = new LaneSelectionPanel(leftContainer, SWT.BORDER, project);
		// The composite gets null as its third argument and is registered below for both
		// ValueEvent and LaneSelectionEvent, so it must exist before those calls.
		exportPanel = new ImageDendrogramComposite(composite, SWT.BORDER, null);
		settingsPanel.addListener(ValueEvent.TYPE, exportPanel);
		projectTree.addListener(LaneSelectionEvent.TYPE, exportPanel);
		
		return composite;
	}
	
	protected String getDialogKey() {
		return getClass().getName();
	}
	
	@Override
	protected AbstractUIPlugin getActivator() {
		return Activator.getDefault();
	}
	
	@Override
	protected int getDialogWidthPercentageFromScreenDefault() {
		return 100;
	}
	
	@Override
	protected int getDialogHeightPercentageFromScreenDefault() {
		return 100;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(Messages.CommandHandler1dDendrogram_10);
		super.configureShell(newShell);
	}
	
	@Override
	public boolean close() {
		// Null checks cover a close that happens before createDialogArea has assigned the panels.
		if(exportPanel != null && !exportPanel.isDisposed()) {
			exportPanel.dispose();
		}
		
		if(projectTree != null && !projectTree.isDisposed()) {
			projectTree.dispose();
		}
		
		return super.close();
	}
}
