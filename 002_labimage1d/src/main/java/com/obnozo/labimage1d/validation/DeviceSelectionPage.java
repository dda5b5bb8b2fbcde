/*
 * Lets the user pick a DeviceInstance in a read-only combo filled from the wizard view's device
 * instances, and shows that device's settings panel below it. Each valid selection goes to the
 * wizard through setDeviceInstance and swaps the settings panel. The page counts as complete only
 * while the combo holds a DeviceInstance. createControl reads the image descriptor, the view and
 * any earlier selection from the wizard, so the page must already belong to a ValidationWizard.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class DeviceSelectionPage.
 */
public class DeviceSelectionPage extends WizardPage {	
	
	/** The device viewer. */
	private ComboViewer deviceViewer;
	
	/** The settings container. */
	private Composite settingsContainer;
	
	/**
	 * Instantiates a new device selection page.
	 */
	protected DeviceSelectionPage() {
		// The page name is the fully qualified class name.
		super(DeviceSelectionPage.class.getName());
		setTitle(Messages.WizardPage1dNewValidationDeviceSelection_0);
		setMessage(Messages.WizardPage1dNewValidationDeviceSelection_1);
	}

	@Override
	public void createControl(Composite parent) {		
		// set image descriptor
		setImageDescriptor(getValidationWizard().getImageDescriptor());
		
		// create container
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setLayout(new GridLayout());
		
		// create combo
		deviceViewer = new ComboViewer(container, SWT.READ_ONLY);
		deviceViewer.setContentProvider(new ArrayContentProvider());
		// DeviceInstance elements are shown by name; anything else falls back to LabelProvider's
		// default text.
		deviceViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof DeviceInstance) {
					return ((DeviceInstance)element).getName();
				} else {
					return super.getText(element);
				}
			}
		});
		// ArrayContentProvider turns each element of the returned array or collection into one
		// combo entry.
		deviceViewer.setInput(getValidationWizard().getView().getDeviceInstances());
		
		// set previous selection
		if (getValidationWizard().getSelectedDeviceInstance() != null) {
			// Restores an earlier choice when the page is rebuilt. The listener is added only
			// after this, so the restore neither calls setDeviceInstance again nor builds a panel
			// before settingsContainer exists.
			deviceViewer.setSelection(new StructuredSelection(getValidationWizard().getSelectedDeviceInstance()), false);
		}			
		
		// add listener
		deviceViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Selections whose first element is not a DeviceInstance leave the wizard's device
				// and the shown panel unchanged.
				if (event.getSelection() instanceof IStructuredSelection && ((IStructuredSelection)event.getSelection()).getFirstElement() instanceof DeviceInstance) {
					getValidationWizard().setDeviceInstance((DeviceInstance)((IStructuredSelection)event.getSelection()).getFirstElement());
					showDeviceSettings((DeviceInstance)((IStructuredSelection)event.getSelection()).getFirstElement());
				}
				// Runs on every change so the wizard buttons re-read isPageComplete.
				getContainer().updateButtons();
			}
		});		
		
		// set layout data
		Combo combo = deviceViewer.getCombo();
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// create settings container
		settingsContainer = new Composite(container, SWT.NULL);
		settingsContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		// StackLayout shows only the child set as topControl.
		settingsContainer.setLayout(new StackLayout());
		
		// set current settings page
		if (getValidationWizard().getSelectedDeviceInstance() != null) {
			// This must come after settingsContainer is created, because showDeviceSettings builds
			// into it.
			showDeviceSettings(getValidationWizard().getSelectedDeviceInstance());
		}
		
		// set control
		setControl(container);
	}
	
	/**
	 * Show device settings.
	 *
	 * @param deviceInstance the device instance
	 */
	private void showDeviceSettings(DeviceInstance deviceInstance) {

		// get wizard
		ValidationWizard wizard = getValidationWizard();
		
		if (wizard instanceof ValidationWizard) {
			
			// create settings page
			Composite settingsComposite = ((ValidationWizard)wizard).getView().createInstanceDetails(settingsContainer, deviceInstance);
			
			// show settings page
			if (settingsContainer.getLayout() instanceof StackLayout) {
				// createInstanceDetails builds a new composite on every call, so the previous
				// panel is disposed to keep one child per selection.
				if (((StackLayout)settingsContainer.getLayout()).topControl != null && !((StackLayout)settingsContainer.getLayout()).topControl.isDisposed()) {
					((StackLayout)settingsContainer.getLayout()).topControl.dispose();
				}
				((StackLayout)settingsContainer.getLayout()).topControl = settingsComposite;
			}
			// Without a new layout pass, the StackLayout would not display the new topControl.
			settingsContainer.layout();
		}
	}		

	@Override
	public boolean isPageComplete() {
		// Completeness comes from the live combo selection, not the wizard's stored device. Before
		// createControl, deviceViewer is null and the result is false.
		if (deviceViewer != null && deviceViewer.getSelection() instanceof IStructuredSelection && ((IStructuredSelection)deviceViewer.getSelection()).getFirstElement() instanceof DeviceInstance) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gets the validation wizard.
	 *
	 * @return the validation wizard
	 */
	public ValidationWizard getValidationWizard() {
		// Casts the wizard. Adding this page to any other wizard type throws ClassCastException
		// here.
		return (ValidationWizard)super.getWizard();
	}
	
	@Override
	public IWizard getWizard() {
		// getWizard goes through the same cast.
		return getValidationWizard();
	}
}
