/*
 * Runs the quantification step for the current touch process as a progress composite. When the
 * base class asks for the next screen, it replaces the main composite with a StartInfoTouch for
 * the same process. On error it does nothing.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProgress;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.touch.external.LIHelper1dTouch;

import org.eclipse.swt.widgets.Composite;

public class QuantificationProgressTouch extends LIAbstractCompositeTouchProgress {
  
  public QuantificationProgressTouch(Composite parent, DeviceInstance inst, ILITouchProcess preProc) {
    super(parent, inst, preProc);
  }

  @Override
  public boolean runProcess(DeviceInstance inst) {
    // The device instance argument goes unused here; the outcome is whatever the helper returns
    // for this composite's process, with this composite passed along.
    return LIHelper1dTouch.addAndCalculateQuantification(getProcess(), this);
  }

  @Override
  public void showCompositeOnError() {
  }

  @Override
  public void showNextComposite() {
    LIStartViewTouch.updateMainComposite(new StartInfoTouch(LIStartViewTouch.getMainComposite(), getProcess()));
  }

}
