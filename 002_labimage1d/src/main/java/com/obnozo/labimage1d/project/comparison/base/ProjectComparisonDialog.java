/*
 * Builds the project comparison dialog: a bottom-aligned tab folder filled from a lazily created
 * registry, with a bordered strip after it that shows the registry's comparison errors. Each
 * registry tab is created and registered as a property-change listener while a progress dialog
 * runs. The Export button and closing the dialog both broadcast a PropertyChangeEvent through
 * firePropertyChange, which then rebuilds the error strip. createDialogArea must run before any
 * event is fired, since showErrors needs the stack layout and error container it sets up.
 */
package com.obnozo.labimage1d.project.comparison.base;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonError;
import com.obnozo.labimage1d.project.comparison.external.IProjectComparisonTab;
import com.obnozo.labimage1d.project.comparison.external.LIProjectComparisonRegistry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ProjectComparisonDialog extends LIAbstractDialogSaveBounds {

/**
 * addListener refuses duplicates, and close clears the list once the close event has been
 * delivered.
 */
private List<IPropertyChangeListener> listeners = new ArrayList<IPropertyChangeListener>();
	
	/**
	 * Registry
	 */
	private LIProjectComparisonRegistry registry;

	/**
	 * Folder containing all the tabs
	 */
	private TabFolder tabFolder;
	
	/**
	 * A container to hold errors.
	 */
	private Composite errorContainer;
	
	/**
	 * A {@link StackLayout} used to contain the error message in
	 * the error container.
	 */
	private StackLayout stackLayout;
	
	private static final String CLOSE_EVENT_PROPERTY = "";
	
	private static final String DIALOG_SETTINGS_KEY = "";
	
	public ProjectComparisonDialog(Shell parentShell) {
		super(parentShell);
		
	}

	/**
	 * Listeners are told first, in the order they were added, and only then is the error strip
	 * rebuilt, so the strip shows the registry's errors as they stand after the listeners ran. An
	 * exception from a listener stops the remaining listeners and the error refresh.
	 */
	public void firePropertyChange(PropertyChangeEvent event) {
		for(IPropertyChangeListener l : listeners)
			l.propertyChange(event);
		
		showErrors(event);
	}
	
	/**
	 * Rebuilds the error strip from scratch each time: the composite on top of the stack is thrown
	 * away and a new bordered one gets one message per registry error. The event may be null, as
	 * on the first call from createDialogArea, and is passed to each error unchanged.
	 */
	private void showErrors(PropertyChangeEvent event){
		List<IProjectComparisonError> comparisonErrors = 
			getRegistry().getComparisonErrors();
		
		// On the first call topControl is still null, so nothing is disposed.
		if (stackLayout.topControl != null && !stackLayout.topControl.isDisposed())
			stackLayout.topControl.dispose();
		
		Composite errorContainerLocal = new Composite(errorContainer, SWT.BORDER);
		GridLayout layout = new GridLayout();
		errorContainerLocal.setLayout(layout);
		
		for (IProjectComparisonError error : comparisonErrors){
			error.addErrorMessage(event, errorContainerLocal);
		}
		
		// StackLayout shows only topControl, and without layout() the new composite would not be
		// sized or drawn.
		stackLayout.topControl = errorContainerLocal;
		errorContainer.layout();
	}
	
	/**
	 * Created on first use and then reused, so tab creation, error display and every later call
	 * all see the same registry.
	 */
	public LIProjectComparisonRegistry getRegistry(){
		if (registry == null)
			registry = new LIProjectComparisonRegistry();
		
		return registry;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(Messages.DialogProjectComparison_0);

		super.configureShell(newShell);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		//create the tab folder
		tabFolder = new TabFolder(parent, SWT.BOTTOM);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());
		
		// Run with fork false and cancelable false: the runnable executes in the UI thread, which
		// the SWT widget creation inside it needs, and the user cannot cancel it.
		ProgressMonitorDialog one = new ProgressMonitorDialog(getShell());
		try {
			one.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					List<IProjectComparisonTab> comparisonTabs = getRegistry().getComparisonTabs();
					monitor.beginTask(Messages.DialogProjectComparison_3, IProgressMonitor.UNKNOWN);
					// Each tab builds its own TabItem in tabFolder and is then added as a
					// listener, so it later receives the export and close events.
					if (!comparisonTabs.isEmpty()){
						for (int ii = 0; ii < getRegistry().getComparisonTabs().size(); ii++){
							final IProjectComparisonTab projectComparisonTab = getRegistry().getComparisonTabs().get(ii);
							projectComparisonTab.createTab(tabFolder);
							addListener(getRegistry().getComparisonTabs().get(ii));
						}
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			// Failures are only printed, and the rest of the dialog area is still built, possibly
			// with fewer tabs.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Created after the tab folder, so it comes after it among the parent's children and fills
		// only the horizontal space.
		errorContainer = new Composite(parent, SWT.BORDER);
		stackLayout = new StackLayout();
		errorContainer.setLayout(stackLayout);
		GridData errorLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		errorContainer.setLayoutData(errorLayoutData);
		
		// Null event: shows the errors once before any event has fired.
		showErrors(null);
		
		return tabFolder;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// YES_ID serves as the id of the Export button, which is added before the base class's
		// buttons.
		createButton(parent, IDialogConstants.YES_ID, Messages.Export, false);
		getButton(IDialogConstants.YES_ID).addSelectionListener(new SelectionAdapter() {
			private static final String EXPORT_EVENT_PROPERTY = "";

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Nothing is fired when no tab is selected. Otherwise the event's source is the
				// selected TabItem, so listeners can tell which tab the export is for.
				if (tabFolder.getSelection().length > 0)
					firePropertyChange(new PropertyChangeEvent(tabFolder.getSelection()[0], EXPORT_EVENT_PROPERTY, null, null));
			}
		});
		super.createButtonsForButtonBar(parent);
	}

	
	/**
	 * Add a {@link IPropertyChangeListener} to this dialog to respond
	 * to a changed event firing.  The {@link IProjectComparisonTab}s 
	 * of the registry are registered when the dialog area is created.
	 * @param listener to add
	 */
	public void addListener(IPropertyChangeListener listener){
		// contains uses equals, so adding the same listener twice keeps one entry, and it is
		// notified once per event.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	@Override
	public boolean close() {
		//notify the listeners before closing
		firePropertyChange(new PropertyChangeEvent(this, CLOSE_EVENT_PROPERTY, null, null));
		
		// Cleared after the close event so the dialog stops holding the tabs; createDialogArea
		// registers them again when the dialog area is built anew.
		listeners.clear();
		
		return super.close();
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds#getDialogHeightPercentageFromScreenDefault()
	 */
	@Override
	protected int getDialogHeightPercentageFromScreenDefault() {
		// Height and width both return 100 as the default share of the screen given to the base
		// class.
		return 100;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds#getDialogWidthPercentageFromScreenDefault()
	 */
	@Override
	protected int getDialogWidthPercentageFromScreenDefault() {
		return 100;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds#getDialogSettingsKey()
	 */
	@Override
	protected String getDialogSettingsKey() {
		return DIALOG_SETTINGS_KEY;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds#getActivator()
	 */
	@Override
	protected AbstractUIPlugin getActivator() {
		return Activator.getDefault();
	}

}
