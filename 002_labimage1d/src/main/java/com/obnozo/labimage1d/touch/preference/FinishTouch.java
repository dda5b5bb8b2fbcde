/*
 * Last touch step. runProcess calls the report command handler directly instead of going through
 * the command framework, and accepts only a JasperPrint result. The report field is written only
 * on success, and showNextComposite passes it to ReportTouch. On failure SummaryTouch is shown
 * with the same process object.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProgress;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.commands.macro.calibration.CreateReport1dHandler;

import java.util.Collections;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Last progress step of the touch process: creates the report of the project and shows it.
 */
public class FinishTouch extends LIAbstractCompositeTouchProgress {

	/** The created report. */
	private JasperPrint report;

	public FinishTouch(Composite parent, ILITouchProcess preProc) {
		// No device instance is passed to the base class, and runProcess ignores its own argument.
		super(parent, null, preProc);
	}

	@Override
	public boolean runProcess(DeviceInstance inst) {
		// The ExecutionEvent has no command, an empty parameter map, no trigger and no application
		// context.
		Object result = new CreateReport1dHandler().toExecute(new ExecutionEvent(null, Collections.emptyMap(), null, null));
		// Any other result, including null, makes runProcess return false and leaves report
		// unchanged.
		if (result instanceof JasperPrint) {
			report = (JasperPrint) result;
			return true;
		}
		return false;
	}

	@Override
	public void showCompositeOnError() {
		LIStartViewTouch.updateMainComposite(new SummaryTouch(LIStartViewTouch.getMainComposite(), getProcess()));
	}

	@Override
	public void showNextComposite() {
		LIStartViewTouch.updateMainComposite(new ReportTouch(LIStartViewTouch.getMainComposite(), getProcess(), report));
	}
}
