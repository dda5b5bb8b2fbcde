// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.Device;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Asks which of the devices registered for the application takes the image of a new project, and whether the choice
 * is to be kept.
 */
public class LIDialogDevicesRegiseredApp extends TitleAreaDialog {

	private final List<?> devices;
	private final Button[] buttons;
	private Button storeButton;
	private String deviceId;
	private boolean storeDecision;

	/** @param devices the devices ({@link Device}) to choose from */
	public LIDialogDevicesRegiseredApp(List<?> devices) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.devices = devices;
		this.buttons = new Button[devices.size()];
	}

	@Override
	public void create() {
		super.create();
		setTitle(Messages.DialogDevices_title);
		setMessage(Messages.DialogDevices_message);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite choices = new Composite(area, SWT.NONE);
		choices.setLayout(new GridLayout(1, false));
		choices.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (int i = 0; i < devices.size(); i++) {
			Device device = (Device) devices.get(i);
			buttons[i] = new Button(choices, SWT.RADIO);
			buttons[i].setText(LIHelperDevices.getDeviceNameFromDeviceId(device.getId()));
			buttons[i].setData(device.getId());
			buttons[i].setSelection(i == 0);
		}
		storeButton = new Button(choices, SWT.CHECK);
		storeButton.setText(Messages.DialogDevices_store);
		return area;
	}

	@Override
	protected void okPressed() {
		for (Button button : buttons) {
			if (button.getSelection()) {
				deviceId = (String) button.getData();
			}
		}
		storeDecision = storeButton.getSelection();
		super.okPressed();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true).setEnabled(!devices.isEmpty());
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/** @return the id of the device chosen, or null */
	public String getDeviceId() {
		return deviceId;
	}

	/** @return whether the choice is to be kept */
	public boolean isStoreDecision() {
		return storeDecision;
	}
}
