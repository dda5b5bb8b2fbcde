package com.obnozo.labimage1d.calculation.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.computation.ComputeMultipleBandRawDataCommand;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.parametervalues.LaneWidthSpinnerButtonValues;
import com.obnozo.labimage1d.parametervalues.NormValueTextValues;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Normalization of the band volumes to the marker bands. The parameters (value, unit, use background,
 * mode) share the blanked key: "1" is the value 1 and the mode 1, the mean of the markers.
 */
public class NormalizationMacroHandlerTest {

	@Test
	public void volumesNormalizedToTheMeanOfTheMarkers() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			RoiEditPart roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
			final List<Band1dArea> bands = new ArrayList<Band1dArea>();
			List<LaneEditPart> lanes = new ArrayList<LaneEditPart>();
			int[][] xWidth = { { 20, 35 }, { 75, 20 }, { 130, 25 } }; // band volumes 1665 per px of lane width
			for (int i = 0; i < 3; i++) {
				LaneEditPart lane = GelProjects.addLane(editor, roi, xWidth[i][0], xWidth[i][1]);
				bands.add((Band1dArea) ((Node) GelProjects.addBand(editor, lane, 33 + 3 * i).getModel()).getElement());
				lanes.add(lane);
			}
			new ComputeMultipleBandRawDataCommand(editor.getEditingDomain(), lanes).execute(new NullProgressMonitor(), null);
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					bands.get(0).setNormMarker(true);
					bands.get(1).setNormMarker(true);
				}
			});
			GelProjects.createParameterValues();
			// the value field of the workflow panel, as the workflow page shows it for the project
			Shell panel = new Shell(editor.getSite().getShell());
			long projectId = editor.getProject().getId();
			NormValueTextValues.getInstance().createWidgetComposite(panel, null, projectId, new HashSet<Image>());
			NormValueTextValues.getInstance().getWorkflowText(projectId).setText("1");

			new NormalizationMacroHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "1"), null, null));

			Roi1dArea roiArea = (Roi1dArea) ((Node) roi.getModel()).getElement();
			assertEquals(1, roiArea.getNormModeSum());
			// the line through (0, 0) and (mean of the markers' volumes 1665 * 27.5, 1)
			assertEquals(35 / 27.5, bands.get(0).getNormValue(), 1e-6);
			assertEquals(25 / 27.5, bands.get(2).getNormValue(), 1e-6);
			panel.dispose();
		} finally {
			GelProjects.close(editor);
		}
	}

	/** While the activator's counter is set, a normalization leaves the background calculation's abort flag as it was. */
	@Test
	public void backgroundAbortFlagUntouched() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		int sentinel = Activator.sentinel;
		Activator.sentinel = 1;
		try {
			GelProjects.createParameterValues();
			new NormalizationMacroHandler().toExecute(new ExecutionEvent(null, Collections.singletonMap("", "1"), null, null));
			assertFalse(BackgroundCalculationCommandHandler.abortFlag);
		} finally {
			Activator.sentinel = sentinel;
			GelProjects.close(editor);
		}
	}

	/** While the workflow selection is on, the norm value field can be cleared, and its check throws nothing. */
	@Test
	public void normValueFieldClearedWhileSelectionIsOn() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		boolean selectionEnabled = LaneWidthSpinnerButtonValues.selectionEnabled;
		Shell panel = new Shell(editor.getSite().getShell());
		// the workbench logs what a listener throws: catch it here
		final List<Throwable> thrown = new ArrayList<Throwable>();
		Consumer<RuntimeException> handler = panel.getDisplay().getRuntimeExceptionHandler();
		panel.getDisplay().setRuntimeExceptionHandler(new Consumer<RuntimeException>() {
			public void accept(RuntimeException e) {
				thrown.add(e);
			}
		});
		try {
			GelProjects.createParameterValues();
			long projectId = editor.getProject().getId();
			NormValueTextValues.getInstance().createWidgetComposite(panel, null, projectId, new HashSet<Image>());
			Text field = NormValueTextValues.getInstance().getWorkflowText(projectId);
			field.setText("12");
			LaneWidthSpinnerButtonValues.selectionEnabled = true;

			field.setText("");

			assertEquals("", field.getText());
			assertEquals(Collections.emptyList(), thrown);
		} finally {
			panel.getDisplay().setRuntimeExceptionHandler(handler);
			LaneWidthSpinnerButtonValues.selectionEnabled = selectionEnabled;
			panel.dispose();
			GelProjects.close(editor);
		}
	}
}
