package com.obnozo.labimage1d.epo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.birt.report.oda.ecore.util.ReportSourceObjectRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage1d.dshsk.epo.report.BandDataSetHandler;
import com.obnozo.labimage1d.dshsk.epo.report.LaneAreaCollector;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Roi1dArea;

import datamodel1dEpo.Datamodel1dEpoFactory;
import datamodel1dEpo.Lane1dAreaEpo;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import org.eclipse.birt.data.engine.api.IResultMetaData;
import org.eclipse.birt.data.engine.core.DataException;
import org.eclipse.birt.data.engine.i18n.ResourceConstants;
import org.eclipse.birt.report.engine.api.script.IColumnMetaData;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.script.internal.ColumnMetaData;
import org.eclipse.birt.report.engine.script.internal.instance.DataSetInstance;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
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

	/** A dirty project saved on the user's confirmation is reported on, also while the options dialog has left the toggled flag set. */
	@SuppressWarnings("unchecked")
	@Test
	public void confirmedSaveGoesOnToTheReportWhileToggled() throws Exception {
		RoiEditPolicyProviderTest.openGelProjectWithRoi();
		ImageDiagramEditor editor = RoiEditPolicyProviderTest.editor();
		boolean toggled = EpoReportHandler.toggled;
		int counter = ContrastLaneView.counter;
		try {
			assertTrue(editor.isDirty());
			EpoReportHandler.toggled = true;
			ContrastLaneView.counter = 0;
			ReportSourceObjectRegistry.getInstance().setCurrentProjectId(-1L);
			List<String> answered = (List<String>) RoiEditPolicyProviderTest.gel("answerDialogs",
					new Class<?>[] { int.class, int.class }, 0, 2);
			try {
				new EpoReportHandler().toExecute(new ExecutionEvent(null, Collections.emptyMap(), null, null));
			} catch (NullPointerException e) {
				// the report engine's platform is not started in the test run: no engine factory
			}
			assertEquals("the options and the save question", 2, answered.size());
			assertFalse("saved", editor.isDirty());
			assertEquals("the report is run for the project", editor.getProject().getId(),
					ReportSourceObjectRegistry.getInstance().getCurrentProjectId());
		} finally {
			EpoReportHandler.toggled = toggled;
			ContrastLaneView.counter = counter;
			editor.getSite().getPage().closeEditor(editor, false);
		}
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
		IEditorPart editor = openBlankProject();
		boolean flag = LaneAreaCollector.flag;
		try {
			LaneAreaCollector.flag = true;
			assertTrue(LaneAreaCollector.getInstance().getLanes().isEmpty());
		} finally {
			LaneAreaCollector.flag = flag;
			editor.getSite().getPage().closeEditor(editor, false);
		}
	}

	/** The band rows of an EPO lane with a band, from a data set without columns: no row and no error while the collector's flag is set. */
	@Test
	public void bandDataSetWithoutColumnsFetchesNoRow() throws Exception {
		IEditorPart part = openBlankProject();
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		boolean flag = LaneAreaCollector.flag;
		int counter = ContrastLaneView.counter;
		try {
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					Roi1dArea roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
					Lane1dAreaEpo lane = Datamodel1dEpoFactory.eINSTANCE.createLane1dAreaEpo();
					lane.getChildren().add(Datamodel1dFactory.eINSTANCE.createBand1dArea());
					roi.getChildren().add(lane);
					editor.getProject().getAreas().add(roi);
				}
			});
			// no columns: BIRT answers a column index out of range with an exception
			final IResultMetaData noColumns = stand(IResultMetaData.class, (proxy, method, args) -> {
				if (method.getName().equals("getColumnCount"))
					return 0;
				throw new DataException(ResourceConstants.INVALID_FIELD_INDEX, args == null ? null : args[0]);
			});
			// the data engine's handle is left out: its interface needs the script engine, which the program does not hold
			DataSetInstance dataSet = new DataSetInstance(null) {
				public IColumnMetaData getColumnMetaData() {
					return new ColumnMetaData(noColumns);
				}

				public Object getInputParameterValue(String name) {
					return Integer.valueOf(0);
				}
			};
			LaneAreaCollector.flag = true;
			ContrastLaneView.counter = 0;

			assertFalse(new BandDataSetHandler().fetch(dataSet, stand(IUpdatableDataSetRow.class, (proxy, method, args) -> null)));
		} finally {
			LaneAreaCollector.flag = flag;
			ContrastLaneView.counter = counter;
			part.getSite().getPage().closeEditor(part, false);
		}
	}

	/** Makes a project of a blank 40 x 30 image, as the start does with an image it is given; answers its editor. */
	private static IEditorPart openBlankProject() throws Exception {
		File image = File.createTempFile("gel", ".tif");
		image.deleteOnExit();
		assertTrue(new FileSaver(new ImagePlus("gel", new ByteProcessor(40, 30))).saveAsTiff(image.getPath()));
		LIAbstractCommandHandlerProjectCreation.createProjectFromImage(image);
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	/** A stand-in for a BIRT interface that answers by the handler. */
	@SuppressWarnings("unchecked")
	private static <T> T stand(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
