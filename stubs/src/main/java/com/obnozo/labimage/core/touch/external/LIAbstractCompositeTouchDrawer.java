// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

/**
 * The touch page of an imager with a drawer: one button opens the drawer, one closes it (the
 * subclass drives the device). After a failed attempt the page shows an error sign.
 */
public abstract class LIAbstractCompositeTouchDrawer extends LICompositeTouch {

	private final DeviceInstance instance;

	public LIAbstractCompositeTouchDrawer(Composite parent, DeviceInstance instance, ILITouchProcess process,
			boolean showError) {
		super(parent, process);
		this.instance = instance;
		Composite centre = new Composite(this, SWT.NONE);
		centre.setLayout(new GridLayout(2, true));
		centre.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		if (showError) {
			Label error = new Label(centre, SWT.NONE);
			error.setImage(getDisplay().getSystemImage(SWT.ICON_ERROR));
			error.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
		}
		addButton(centre, IMAGE.DOWN, () -> openDrawer(this.instance));
		addButton(centre, IMAGE.UP, () -> closeDrawer(this.instance));
	}

	private static void addButton(Composite parent, IMAGE image, final Runnable action) {
		LIButtonTouch button = new LIButtonTouch(parent, LIHelperTouchGui.getImage(image));
		button.setRatioButtonWidthToHeight(1f);
		button.setRatioButtonSizeToScreen(0.2f);
		button.setCalculateSize(true);
		button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				action.run();
			}
		});
	}

	/** @return the device instance of the imager */
	public DeviceInstance getDeviceInstance() {
		return instance;
	}

	/** Opens the drawer of the imager. */
	protected abstract void openDrawer(DeviceInstance instance);

	/** Closes the drawer of the imager. */
	protected abstract void closeDrawer(DeviceInstance instance);
}
