package com.obnozo.labimage1d.nhd.command.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obnozo.labimage1d.nhd.quantification.ComputeQuantificationCommand;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Quantify all ROIs with explicit parameters. The parameters (fitter, unit, background, mode, force
 * origin) share the blanked key: "0" is the linear fitter, the first unit, without background subtraction, one
 * curve for all bands, not through the origin. Lanes 35, 20 and 25 px wide: band volumes 1665 per px of width.
 */
public class QuantificationHandlerTest {

	@Test
	public void allRoisQuantifiedWithTheGivenFitter() throws Exception {
		final NhdGelProject gel = new NhdGelProject(new int[][] { { 20, 35 }, { 75, 20 }, { 130, 25 } });
		try {
			gel.execute(new Runnable() {
				public void run() {
					gel.roi.setQuantFitterType(4); // to be replaced by the parameter
					gel.roi.setQuantuseBGRed(true);
					gel.bands.get(0).setQuantMarker(true);
					gel.bands.get(0).setQuantValue(35);
					gel.bands.get(1).setQuantMarker(true);
					gel.bands.get(1).setQuantValue(20);
				}
			});
			NhdGelProject.createParameterValues();

			new QuantificationHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "0"), null, null));

			assertEquals(0, gel.roi.getQuantFitterType());
			assertFalse(gel.roi.isQuantuseBGRed());
			assertEquals(25, gel.bands.get(2).getQuantValue(), 1e-6);
			assertEquals(35, gel.bands.get(0).getQuantValue(), 0);
		} finally {
			gel.close();
		}
	}

	/**
	 * One curve for all bands and no markers: every lane's values are reset, also while the command's counter is
	 * raised, and also for an odd number of lanes. The "no values" warning is answered.
	 */
	@Test
	public void withoutMarkersEveryLaneIsReset() throws Exception {
		final NhdGelProject gel = new NhdGelProject(new int[][] { { 20, 35 }, { 75, 20 }, { 130, 25 } });
		int toggleCount = ComputeQuantificationCommand.toggleCount;
		boolean restoreToggle = AbstractNhdCommandHandler.restoreToggle;
		try {
			gel.execute(new Runnable() {
				public void run() {
					for (datamodel1d.Band1dArea band : gel.bands)
						band.setQuantValue(7);
				}
			});
			NhdGelProject.createParameterValues();
			ComputeQuantificationCommand.toggleCount = 1;
			final Display display = Display.getCurrent();
			display.timerExec(100, new Runnable() {
				int polls;

				public void run() {
					for (Shell shell : display.getShells())
						if (shell.isVisible() && shell.getData() instanceof MessageDialog && pressFirst(shell))
							return;
					if (++polls < 100)
						display.timerExec(100, this);
				}
			});

			new QuantificationHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "0"), null, null));

			for (datamodel1d.Band1dArea band : gel.bands)
				assertEquals(-1, band.getQuantValue(), 0);
		} finally {
			ComputeQuantificationCommand.toggleCount = toggleCount;
			AbstractNhdCommandHandler.restoreToggle = restoreToggle;
			gel.close();
		}
	}

	private static boolean pressFirst(Composite parent) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Button && Integer.valueOf(0).equals(control.getData())) {
				control.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (control instanceof Composite && pressFirst((Composite) control))
				return true;
		}
		return false;
	}
}
