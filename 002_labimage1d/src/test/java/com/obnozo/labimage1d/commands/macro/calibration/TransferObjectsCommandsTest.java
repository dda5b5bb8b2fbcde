package com.obnozo.labimage1d.commands.macro.calibration;

import static org.junit.Assert.assertEquals;

import com.obnozo.labimage1d.GelProjects;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.List;

import org.eclipse.emf.transaction.RecordingCommand;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The commands of the transfer handler take lanes, their background settings and bands from the ROIs of a
 * source project to the ROIs and lanes of the current project at the same places; a source with more ROIs or
 * lanes than the current project gives only what the current project has a place for.
 */
public class TransferObjectsCommandsTest {

	private ImageDiagramEditor source;

	private ImageDiagramEditor current;

	@Before
	public void open() throws Exception {
		source = GelProjects.openGelProject();
		current = GelProjects.openGelProject();
	}

	@After
	public void close() {
		GelProjects.close(current);
		GelProjects.close(source);
	}

	private static void execute(ImageDiagramEditor editor, RecordingCommand command) {
		editor.getEditingDomain().getCommandStack().execute(command);
		GelProjects.spin();
	}

	/** Two ROIs in the source, each with a lane on a gel lane (the first on the first); answers the first lane. */
	private LaneEditPart twoSourceRois() {
		LaneEditPart lane = GelProjects.addLane(source, GelProjects.addRoi(source, 10, 5, 100, 150), 20, 35);
		GelProjects.addLane(source, GelProjects.addRoi(source, 120, 5, 110, 150), 130, 35);
		return lane;
	}

	/** The lane of the source ROI, both counted from 0 in the order the commands take them. */
	private LaneEditPart sourceLane(int roi, int lane) {
		return (LaneEditPart) ((DiagramEditPart1D) source.getDiagramEditPart()).getFilteredChildrenForRois().get(roi)
				.getFilteredAndSortedChildrenForLanes().get(lane);
	}

	@Test
	public void lanesOfASourceWithMoreRoisReplaceTheLanesOfTheCurrentRoi() {
		GelProjects.addRoi(source, 10, 5, 100, 150);
		GelProjects.addRoi(source, 120, 5, 110, 150);
		RoiEditPart roiPart = GelProjects.addRoi(current, 10, 5, 100, 150);
		GelProjects.addLane(current, roiPart, 20, 35);
		Roi1dArea roi = GelProjects.element(roiPart);
		List<String> titles = GelProjects.answerDialogs(0, 1); // replace the lanes: Yes

		execute(current, new TransferLanesCommand(new TransferObjectsHandler(), current.getEditingDomain(), "", source, current));

		assertEquals(1, titles.size());
		assertEquals("the lanes of the source's first ROI: none", 0, roi.getChildren().size());
	}

	@Test
	public void backgroundGoesToTheLanesOfTheCurrentProject() {
		GelProjects.createParameterValues();
		final Lane1dArea sourceLane = GelProjects.element(twoSourceRois());
		RoiEditPart roiPart = GelProjects.addRoi(current, 10, 5, 100, 150);
		final Lane1dArea lane = GelProjects.element(GelProjects.addLane(current, roiPart, 20, 35));
		Lane1dArea secondLane = GelProjects.element(GelProjects.addLane(current, roiPart, 60, 35));
		int background = secondLane.getBackgroundMethod();
		execute(source, new RecordingCommand(source.getEditingDomain()) {
			protected void doExecute() {
				sourceLane.setBackgroundMethod(5);
			}
		});

		execute(current, new ApplyBackgroundCommand(new TransferObjectsHandler(), current.getEditingDomain(), "", source, current));

		assertEquals(5, lane.getBackgroundMethod());
		assertEquals("the lane the source ROI lacks", background, secondLane.getBackgroundMethod());
	}

	@Test
	public void bandsOfASourceWithMoreRoisAndLanesGoOnlyWhereTheCurrentProjectHasLanes() {
		LaneEditPart sourceLane = twoSourceRois();
		GelProjects.addBand(source, GelProjects.addLane(source, (RoiEditPart) sourceLane.getParent(), 75, 35), 33);
		GelProjects.addBand(source, sourceLane(1, 0), 36);
		Lane1dArea lane = GelProjects.element(GelProjects.addLane(current, GelProjects.addRoi(current, 10, 5, 100, 150), 20, 35));

		execute(current, new TransferBandsCommand(new TransferObjectsHandler(), current.getEditingDomain(), "", source, current));

		assertEquals("the bands of the source's first lane: none", 0, lane.getChildren().size());
	}
}
