/*
 * Touch step whose work is done entirely by LIHelper1dTouch.addMarkerAndCalculate. The helper
 * receives the shared process object and this step, and its boolean result is returned unchanged.
 * showNextComposite swaps the main area for a StartInfoTouch built on the same process object.
 * showCompositeOnError has an empty body.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProgress;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.touch.external.LIHelper1dTouch;

import org.eclipse.swt.widgets.Composite;

/**
 * Progress step of the touch process that adds the MW markers and fits the MW calibration.
 */
public class DrawerProcessTouch extends LIAbstractCompositeTouchProgress {

	public DrawerProcessTouch(Composite parent, DeviceInstance inst, ILITouchProcess preProc) {
		super(parent, inst, preProc);
	}

	@Override
	public boolean runProcess(DeviceInstance inst) {
		return LIHelper1dTouch.addMarkerAndCalculate(getProcess(), this);
	}

	@Override
	public void showCompositeOnError() {
	}

	@Override
	public void showNextComposite() {
		// The new screen uses the current main composite as its parent and receives the same
		// process object, so it works on the state this step used.
		LIStartViewTouch.updateMainComposite(new StartInfoTouch(LIStartViewTouch.getMainComposite(), getProcess()));
	}
}
