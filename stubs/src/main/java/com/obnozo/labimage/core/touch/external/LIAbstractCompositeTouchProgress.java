// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

/**
 * A touch page that runs a step of the process while it shows a busy bar: once the page is on the
 * screen it runs {@link #runProcess} (in the user interface thread) and then shows the next page,
 * or the error page when the step failed.
 */
public abstract class LIAbstractCompositeTouchProgress extends LICompositeTouch {

	private static final Logger LOGGER = Logger.getLogger(LIAbstractCompositeTouchProgress.class.getName());

	private final DeviceInstance instance;
	private final Label status;

	public LIAbstractCompositeTouchProgress(Composite parent, DeviceInstance instance, ILITouchProcess process) {
		super(parent, process);
		this.instance = instance;
		Composite centre = new Composite(this, SWT.NONE);
		centre.setLayout(new org.eclipse.swt.layout.GridLayout(1, false));
		centre.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		status = new Label(centre, SWT.CENTER);
		status.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ProgressBar bar = new ProgressBar(centre, SWT.HORIZONTAL | SWT.INDETERMINATE);
		GridData barData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		barData.widthHint = 400;
		bar.setLayoutData(barData);
		getDisplay().asyncExec(this::run);
	}

	private void run() {
		if (isDisposed()) {
			return;
		}
		status.setText(getHeaderText());
		boolean succeeded;
		try {
			succeeded = runProcess(instance);
		} catch (RuntimeException e) {
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
			succeeded = false;
		}
		if (succeeded) {
			showNextComposite();
		} else {
			showCompositeOnError();
		}
	}

	/** @return the device instance the step works with (may be null) */
	public DeviceInstance getDeviceInstance() {
		return instance;
	}

	/** Runs the step. @return whether it succeeded */
	protected abstract boolean runProcess(DeviceInstance instance);

	/** Shows the page that follows a successful step. */
	public abstract void showNextComposite();

	/** Shows the page that follows a failed step. */
	public abstract void showCompositeOnError();
}
