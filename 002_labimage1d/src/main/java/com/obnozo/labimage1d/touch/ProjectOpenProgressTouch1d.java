package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProgressProjectOpen;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.touch.external.LICompositeTouch1dStart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class ProjectOpenProgressTouch1d.
 */
public class ProjectOpenProgressTouch1d extends
		LIAbstractCompositeTouchProgressProjectOpen {
	
	/**
	 * Instantiates a new project open progress touch1d.
	 * 
	 * @param parent
	 *            the parent
	 * @param data
	 *            the data
	 * @param process
	 *            the process
	 */
	public ProjectOpenProgressTouch1d(Composite parent, Object[] data,
			ILITouchProcess process) {
		super(parent, data, process);
	}

	/**
	 * Show next composite.
	 */
	@Override
	public void showNextComposite() {
		LIStartViewTouch.updateMainComposite(new com.obnozo.labimage1d.touch.preference.SummaryTouch(LIStartViewTouch.getMainComposite(), getProcess()));
	}

	/**
	 * Show composite on error.
	 */
	@Override
	public void showCompositeOnError() {
		LIStartViewTouch.updateMainComposite(new LICompositeTouch1dStart());
		LIHelperPlatform.showMessage(new LIMessageEvent(SWT.ICON_ERROR, Messages.Composite1dTouchProgressOpenProject_0));
	}
}
