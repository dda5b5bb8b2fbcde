package com.obnozo.labimage1d.epo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage1d.dshsk.epo.report.LaneAreaCollector;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The EPO report: its options, the open project and the EPO lanes that the report's data sets read. */
public class EpoReportHandlerTest {

	/** Confirmed options with no 1D editor open: nothing to report on, and no error. */
	@Test
	public void noEditorNoReport() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			int polls;

			public void run() {
				for (Shell shell : display.getShells())
					if (shell.isVisible() && shell.getData() instanceof EpoReportHandler.EpoOptionsDialog && pressOk(shell))
						return;
				if (++polls < 100)
					display.timerExec(100, this);
			}
		});
		assertNull(new EpoReportHandler().toExecute(new ExecutionEvent(null, Collections.emptyMap(), null, null)));
	}

	private static boolean pressOk(Composite parent) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Button && Integer.valueOf(0).equals(control.getData())) {
				control.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (control instanceof Composite && pressOk((Composite) control))
				return true;
		}
		return false;
	}

	/** A project without ROIs has no EPO lanes, whichever way the collector's flag stands. */
	@Test
	public void projectWithoutRoisHasNoLanes() throws Exception {
		File image = File.createTempFile("gel", ".tif");
		image.deleteOnExit();
		assertTrue(new FileSaver(new ImagePlus("gel", new ByteProcessor(40, 30))).saveAsTiff(image.getPath()));
		LIAbstractCommandHandlerProjectCreation.createProjectFromImage(image);
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		boolean flag = LaneAreaCollector.flag;
		try {
			LaneAreaCollector.flag = true;
			assertTrue(LaneAreaCollector.getInstance().getLanes().isEmpty());
		} finally {
			LaneAreaCollector.flag = flag;
			editor.getSite().getPage().closeEditor(editor, false);
		}
	}
}
