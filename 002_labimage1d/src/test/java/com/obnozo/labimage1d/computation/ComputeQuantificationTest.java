/*
 * Builds a gel project with one ROI holding three lanes of one band each, computes their raw data,
 * then marks bands or lanes as quantification markers inside recorded commands and runs the
 * quantification command over the ROI. The checks rely on band volumes of 1665 per px of lane
 * width, so a linear fit through markers of 35 and 20 gives the 25 px lane's band the value 25.
 * The last two tests switch workflow preference keys off and set a static selection flag, then
 * restore both in finally blocks so later tests see them as before.
 */
package com.obnozo.labimage1d.computation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.parametervalues.LaneWidthSpinnerButtonValues;
import com.obnozo.labimage1d.parametervalues.QuantModeRadioButtonGroupValues;
import com.obnozo.labimage1d.parametervalues.QuantUnitCombo;
import com.obnozo.labimage1d.preferences.ParameterValueItem;
import com.obnozo.labimage1d.preferences.WorkflowPreferencePage;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;
import datamodel1d.UnitType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Quantification, a calibration curve through the markers' volumes (bands, or lanes: their bands' sum)
 * applied to the other bands.
 * Three lanes 35, 20 and 25 px wide over the gel's lanes, one band each: the band volumes are 1665 per px of
 * width.
 */
public class ComputeQuantificationTest {

	private ImageDiagramEditor editor;
	private RoiEditPart roi;
	/**
	 * Index i is the band of lane i, in the order setUp adds them, so bands.get(i).eContainer() is
	 * that lane.
	 */
	private final List<Band1dArea> bands = new ArrayList<Band1dArea>();

	private void setUp() throws Exception {
		editor = GelProjects.openGelProject();
		roi = GelProjects.addRoi(editor, 10, 5, 220, 150);
		List<LaneEditPart> lanes = new ArrayList<LaneEditPart>();
		// Pairs of lane x and width; the widths 35, 20 and 25 make the expected band volumes
		// 1665*35 = 58275, 1665*20 = 33300 and 1665*25 = 41625.
		int[][] xWidth = { { 20, 35 }, { 75, 20 }, { 130, 25 } };
		for (int i = 0; i < 3; i++) {
			LaneEditPart lane = GelProjects.addLane(editor, roi, xWidth[i][0], xWidth[i][1]);
			// One band per lane, at rows 33, 36 and 39; the model element is reached through the
			// part's notation node.
			bands.add((Band1dArea) ((Node) GelProjects.addBand(editor, lane, 33 + 3 * i).getModel()).getElement());
			lanes.add(lane);
		}
		// Raw volumes must exist before quantification, since the curve is fitted through the
		// markers' volumes.
		new ComputeMultipleBandRawDataCommand(editor.getEditingDomain(), lanes).execute(new NullProgressMonitor(), null);
	}

	/**
	 * The marker flag and value are set inside a RecordingCommand on the domain's command stack,
	 * because the transactional editing domain only accepts model changes within a write
	 * transaction.
	 */
	private void mark(final int band, final double value) {
		editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
			protected void doExecute() {
				bands.get(band).setQuantMarker(true);
				bands.get(band).setQuantValue(value);
			}
		});
	}

	@Test
	public void linearCurveThroughTheMarkers() throws Exception {
		setUp();
		try {
			// Checks the fixture itself: the 25 px lane's band holds 41625 before any
			// quantification runs.
			assertEquals(1665 * 25, bands.get(2).getRawVolume(), 0.01);
			mark(0, 35);
			mark(1, 20);

			// Markers 58275 -> 35 and 33300 -> 20 give the line value = volume / 1665, so the
			// third band gets 41625 / 1665 = 25.
			new ComputeQuantificationCommand(editor.getEditingDomain(), roi).execute(new NullProgressMonitor(), null);

			assertEquals(25, bands.get(2).getQuantValue(), 1e-6); // fitter 0: linear
			assertEquals(35, bands.get(0).getQuantValue(), 0); // markers keep their values
			Lane1dArea lane = (Lane1dArea) bands.get(2).eContainer();
			// The lane's value comes from the same line applied to the lane's own raw volume.
			assertEquals(lane.getRawVolume() / 1665, lane.getQuantValue(), 1e-3);
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void oneMarkerIsNotEnoughForALine() throws Exception {
		setUp();
		try {
			mark(0, 35);
			// Collects the titles of the dialogs shown during the command; exactly one is
			// expected.
			List<String> dialogs = GelProjects.answerDialogs(0, 1);

			new ComputeQuantificationCommand(editor.getEditingDomain(), roi).execute(new NullProgressMonitor(), null);

			assertEquals(1, dialogs.size()); // not enough values
			// With a single marker no curve is fitted, so the unmarked band keeps the unset value
			// -1.
			assertEquals(-1, bands.get(2).getQuantValue(), 0);
			assertEquals(35, bands.get(0).getQuantValue(), 0);
		} finally {
			GelProjects.close(editor);
		}
	}
	@Test
	public void laneMarkersUseTheSumOfTheirBands() throws Exception {
		setUp();
		try {
			// Marks the first two lanes rather than their bands; each lane's marker volume is the
			// sum of its bands, here its one band, so the same line as in the first test results.
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					for (int i = 0; i < 2; i++) {
						Lane1dArea lane = (Lane1dArea) bands.get(i).eContainer();
						lane.setQuantMarker(true);
						lane.setQuantValue(i == 0 ? 35 : 20);
					}
				}
			});

			new ComputeQuantificationCommand(editor.getEditingDomain(), roi).execute(new NullProgressMonitor(), null);

			assertEquals(25, bands.get(2).getQuantValue(), 1e-6);
			assertEquals(35, bands.get(0).getQuantValue(), 1e-6); // a band of a marker lane is quantified too
			assertEquals(20, ((Lane1dArea) bands.get(1).eContainer()).getQuantValue(), 0); // the marker keeps its value
		} finally {
			GelProjects.close(editor);
		}
	}

	@Test
	public void modeGroupWithoutModesShowsNoButton() throws Exception {
		// Creates the parameter value objects so that getInstance returns one, checked non-null
		// below.
		GelProjects.createParameterValues();
		QuantModeRadioButtonGroupValues modes = QuantModeRadioButtonGroupValues.getInstance();
		assertNotNull(modes);
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String[] keys = { WorkflowPreferencePage.getKey(new ParameterValueItem(modes, 0, Messages.AllLanes)),
				WorkflowPreferencePage.getKey(new ParameterValueItem(modes, 1, Messages.QuantModeRadioButtonGroupValues_1)) };
		// The default state and current values of both keys are saved so the finally block can put
		// the store back.
		boolean[] wasDefault = { store.isDefault(keys[0]), store.isDefault(keys[1]) };
		boolean[] old = { store.getBoolean(keys[0]), store.getBoolean(keys[1]) };
		boolean selectionEnabled = LaneWidthSpinnerButtonValues.selectionEnabled;
		// A child of the workbench window's shell, used only as a parent for the widgets and
		// disposed in finally.
		Shell panel = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			// both modes (all lanes, single) switched off in the workflow preferences
			store.setValue(keys[0], false);
			store.setValue(keys[1], false);
			LaneWidthSpinnerButtonValues.selectionEnabled = true;

			modes.createWidgetComposite(panel, null, -1, new HashSet<Image>());

			assertEquals(0, modes.getWorkflowRadioGroup(-1).getButtonCount());
		} finally {
			LaneWidthSpinnerButtonValues.selectionEnabled = selectionEnabled;
			// A key that was at its default is reset to the default rather than written, so the
			// store keeps no explicit value for it.
			for (int i = 0; i < 2; i++) {
				if (wasDefault[i])
					store.setToDefault(keys[i]);
				else
					store.setValue(keys[i], old[i]);
			}
			panel.dispose();
		}
	}

	@Test
	public void unitComboWithoutUnitsListsNone() throws Exception {
		GelProjects.createParameterValues();
		QuantUnitCombo units = QuantUnitCombo.getInstance();
		assertNotNull(units);
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// One workflow key per unit literal; the index of each literal in this array is the item's
		// index.
		String[] literals = UnitType.getAllLiterals();
		String[] keys = new String[literals.length];
		boolean[] wasDefault = new boolean[literals.length];
		boolean[] old = new boolean[literals.length];
		boolean selectionEnabled = LaneWidthSpinnerButtonValues.selectionEnabled;
		int sentinel = Activator.sentinel;
		try {
			// every quantity unit switched off in the workflow preferences
			for (int i = 0; i < literals.length; i++) {
				keys[i] = WorkflowPreferencePage.getKey(new ParameterValueItem(units, i, literals[i]));
				wasDefault[i] = store.isDefault(keys[i]);
				old[i] = store.getBoolean(keys[i]);
				store.setValue(keys[i], false);
			}
			LaneWidthSpinnerButtonValues.selectionEnabled = true;

			assertEquals(0, units.filterCombo().length);
		} finally {
			LaneWidthSpinnerButtonValues.selectionEnabled = selectionEnabled;
			Activator.sentinel = sentinel;
			// The keys[i] != null check stops at the first key not yet built if the loop above
			// failed partway.
			for (int i = 0; i < literals.length && keys[i] != null; i++) {
				if (wasDefault[i])
					store.setToDefault(keys[i]);
				else
					store.setValue(keys[i], old[i]);
			}
		}
	}
}
