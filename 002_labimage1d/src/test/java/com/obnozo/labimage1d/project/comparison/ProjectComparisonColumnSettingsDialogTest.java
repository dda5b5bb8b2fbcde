package com.obnozo.labimage1d.project.comparison;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.project.comparison.external.LIDialog1dProjectComparison;

import datamodel1d.Band1dArea;
import datamodel1d.Datamodel1dFactory;
import datamodel1d.Lane1dArea;
import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The column settings dialog of the project comparison offers the projects, their lanes and a lane's bands. */
public class ProjectComparisonColumnSettingsDialogTest {

	/** The bands offered are those of the chosen lane only, not those of the lane at its index in the next ROI. */
	@Test
	public void bandsOfTheChosenLaneOnly() {
		Shell parent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		List<Project> projects = new LIDialog1dProjectComparison(parent).getRegistry().getProjects();
		projects.add(gel());
		ProjectComparisonColumnSettingsDialog dialog = new ProjectComparisonColumnSettingsDialog(parent, "", "", true, true);
		try {
			// made with the first project, its first lane and that lane's first band chosen
			dialog.create();
			List<Combo> combos = combos(dialog.getShell(), new ArrayList<Combo>());
			assertArrayEquals(new String[] { "lane a" }, combos.get(1).getItems());
			assertArrayEquals(new String[] { "a" }, combos.get(2).getItems());
		} finally {
			dialog.close();
			projects.clear();
		}
	}

	/** A project or lane chosen anew clears the lane or band chosen before, as its combo shows it: none is given back. */
	@Test
	public void choosingAnewClearsTheLaneOrBandChosenBefore() {
		Shell parent = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		List<Project> projects = new LIDialog1dProjectComparison(parent).getRegistry().getProjects();
		projects.add(gel());
		ProjectComparisonColumnSettingsDialog dialog = new ProjectComparisonColumnSettingsDialog(parent, "", "", true, true);
		dialog.setBlockOnOpen(false);
		try {
			dialog.open(0, 0, 0);
			List<Combo> combos = combos(dialog.getShell(), new ArrayList<Combo>());
			combos.get(1).notifyListeners(SWT.Selection, new Event());
			assertEquals("band after the lane is chosen", -1, dialog.getBandIndex());
			combos.get(0).notifyListeners(SWT.Selection, new Event());
			assertEquals("lane after the project is chosen", -1, dialog.getLaneIndex());
		} finally {
			dialog.close();
			projects.clear();
		}
	}

	/** A project "gel" of two ROIs, each with a lane ("lane a", "lane b") of one band ("a", "b"). */
	private static Project1D gel() {
		Project1D project = Datamodel1dFactory.eINSTANCE.createProject1D();
		project.setName("gel");
		for (String bandName : new String[] { "a", "b" }) {
			Roi1dArea roi = Datamodel1dFactory.eINSTANCE.createRoi1dArea();
			Lane1dArea lane = Datamodel1dFactory.eINSTANCE.createLane1dArea();
			lane.setName("lane " + bandName);
			Band1dArea band = Datamodel1dFactory.eINSTANCE.createBand1dArea();
			band.setName(bandName);
			lane.getChildren().add(band);
			roi.getChildren().add(lane);
			project.getAreas().add(roi);
		}
		return project;
	}

	private static List<Combo> combos(Control control, List<Combo> found) {
		if (control instanceof Combo) {
			found.add((Combo) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				combos(child, found);
			}
		}
		return found;
	}
}
