package com.obnozo.labimage1d.chart;

import static org.junit.Assert.assertNull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The lane images canvas below the chart draws its background image for its size. */
public class ChartCanvasTest {

	@Test
	public void noBackgroundImageWithoutWidth() {
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			ChartCanvas canvas = new ChartCanvas(shell, SWT.NONE);
			canvas.setSize(0, 50);

			canvas.drawBackgroundImage();

			assertNull(canvas.getBackgroundImage());
		} finally {
			shell.dispose();
		}
	}
}
