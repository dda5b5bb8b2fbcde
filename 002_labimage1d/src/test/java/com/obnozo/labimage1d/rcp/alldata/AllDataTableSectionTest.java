/*
 * Three tests. The first adds a ROI with two lanes of one and two bands, shows AllDataTableSection
 * in a shell, and counts its tables and rows and the lines of its CSV export. The second runs the
 * CSV export handler and expects an error result. The third trims the project's image stack to one
 * image and reads a band's name through the band table's label provider.
 */
package com.obnozo.labimage1d.rcp.alldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.commands.ExportAllDataToCSVCommandHandler;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The all-data tables of a project and their CSV export. */
public class AllDataTableSectionTest {

	@Test
	public void oneTablePerLaneWithOneRowPerBandIsShownAndSaved() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		// Lane 0 at x 37 gets one band at 33; lane 1 at x 92 gets bands at 33 + 3 = 36 and 33 + 40
		// + 3 = 76.
		RoiEditPart roi = GelProjects.addRoi(editor, 10, 10, 220, 140);
		for (int lane = 0; lane < 2; lane++) {
			LaneEditPart lanePart = GelProjects.addLane(editor, roi, 37 + 55 * lane, 30);
			for (int band = 0; band <= lane; band++) {
				GelProjects.addBand(editor, lanePart, 33 + 40 * band + 3 * lane);
			}
		}
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		shell.setLayout(new FillLayout());
		Composite parent = new Composite(shell, SWT.NONE);
		AllDataTableSection section = new AllDataTableSection();
		// The section is created with no tabbed property sheet page.
		section.createControls(parent, null);

		// The tables are expected only after aboutToBeShown has run.
		section.aboutToBeShown();

		// Searches the widget tree depth-first, so the tables come in widget order.
		List<Table> tables = tables(parent, new ArrayList<>());
		assertEquals("one table per lane", 2, tables.size());
		assertEquals(1, tables.get(0).getItemCount());
		assertEquals(2, tables.get(1).getItemCount());

		File file = File.createTempFile("alldata", ".csv");
		file.deleteOnExit();
		// The line count below splits with limit -1, which keeps trailing empty strings, so length
		// - 1 is the number of newlines: 2 + 2 + 3 + 2 = 9.
		section.saveToFile(file, 0);
		String text = new String(Files.readAllBytes(file.toPath()));
		assertTrue(text, text.contains("roi0 lane1\n") && text.contains("roi0 lane2\n"));
		// per lane: its name, the column titles, a row per band and a blank line
		assertEquals(text, 2 + 2 + 3 + 2, text.split("\n", -1).length - 1);

		// The cleanup is not in a finally block, so a failed assertion leaves the shell and the
		// editor open.
		section.aboutToBeHidden();
		shell.dispose();
		GelProjects.close(editor);
	}

	/**
	 * Collects every Table below the control, depth-first, into found and returns it.
	 */
	private static List<Table> tables(Control control, List<Table> found) {
		if (control instanceof Table) {
			found.add((Table) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				tables(child, found);
			}
		}
		return found;
	}

	/** The export command, with no Properties view to take its table from, answers an error and writes nothing. */
	@Test
	public void exportWithoutPropertiesViewIsAnError() throws Exception {
		ImageDiagramEditor editor = GelProjects.openGelProject();
		// the directory and the export type are read under one blanked key: the directory is "0"
		File directory = new File("0");
		// Remembered so that only a directory created by this run is deleted afterwards.
		boolean existed = directory.exists();
		try {
			Object result = new ExportAllDataToCSVCommandHandler()
					.toExecute(new ExecutionEvent(null, Collections.singletonMap("", "0"), null, null));
			// The handler's result is expected to be a CommandResult with ERROR severity.
			assertEquals(IStatus.ERROR, ((CommandResult) result).getStatus().getSeverity());
		} finally {
			if (!existed)
				directory.delete();
			GelProjects.close(editor);
		}
	}

	/** A project whose image stack holds only the original image (no work image) still shows its bands. */
	@Test
	public void bandNameIsShownWithoutWorkImage() throws Exception {
		final ImageDiagramEditor editor = GelProjects.openGelProject();
		try {
			BandEditPart band = GelProjects.addBand(editor, GelProjects.addGelLane(editor), 33);
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {
				protected void doExecute() {
					// Removes every image after the first, inside a recorded command, so only the
					// original image remains.
					EList<Img> images = editor.getProject().getImageStack().get(0).getImages();
					while (images.size() > 1)
						images.remove(1);
				}
			});

			// BandLabelProvider is an inner class, so it needs an enclosing BandTableSection
			// instance; column 1 is expected to show the band's name.
			String name = new BandTableSection().new BandLabelProvider().getColumnText(band, 1);
			assertEquals(((Band1dArea) GelProjects.element(band)).getName(), name);
		} finally {
			GelProjects.close(editor);
		}
	}
}
