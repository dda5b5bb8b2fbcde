package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.band.detection.BandDetector;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartBand1d;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

import java.util.ArrayList;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Recreates the bands of the source editor's lanes inside the lanes at the same ROI and lane
 * positions of the target editor, as one recording command. Each new band node is made in the
 * target lane and takes the source band's name, MwMarker flag, MwValue, peak position and a fresh
 * copy of its coordinates. The band is then added to the target lane model and passed to a
 * CreateAreaCommand.
 */
class TransferBandsCommand extends RecordingCommand {

	final TransferObjectsHandler	owner;

	private final ImageDiagramEditor      editorWithBands;

	private final ImageDiagramEditor      editor;

	TransferBandsCommand(final TransferObjectsHandler owner, final TransactionalEditingDomain domain, final String labels, final ImageDiagramEditor editorS, final ImageDiagramEditor iliEditor) {
		super(domain, labels);

		this.owner = owner;
	
		this.editorWithBands = editorS;
		this.editor = iliEditor;
	}

	@Override
	protected void doExecute() {
		
		// get rois
		ArrayList reps = ((DiagramEditPart1D) editorWithBands
				.getDiagramEditPart())
				.getFilteredChildrenForRois();

		// Stops at the smaller ROI count of the two diagrams.
		for(int i = 0; i < reps.size() && ((DiagramEditPart1D) editor.getDiagramEditPart()).getFilteredChildrenForRois().size() > i; i++){
			// The lane bound is the smaller lane count of ROI i in the two diagrams: with 4 source
			// lanes and 3 target lanes, j runs 0 to 2 and the fourth source lane's bands are not
			// copied.
			for(int j = 0 ; j < ((NOAbstractNodeEditPartRoi1D) reps.get(i)).getFilteredAndSortedChildrenForLanes().size() && ((NOAbstractNodeEditPartRoi1D)((DiagramEditPart1D) editor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes().size() > j; j++){
				NOAbstractNodeEditPartLane1D nostlLaneEditPart = (NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D) reps.get(i)).getFilteredAndSortedChildrenForLanes().get(j);
				// Every band of the source lane is copied; the target side sets no limit on k.
				for(int k = 0; k < nostlLaneEditPart.getFilteredAndSortedChildrenForBands().size(); k++){
					// The new band node is created on the target lane edit part at the same
					// indices.
					Band1dArea bandR = (Band1dArea) BandDetector.createBandNode((LaneEditPart)((NOAbstractNodeEditPartRoi1D)((DiagramEditPart1D) editor
							.getDiagramEditPart())
							.getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getElement();
					bandR.setName(((Band1dArea)((Node)((NOAbstractNodeEditPartBand1d)nostlLaneEditPart.getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getName());
						
					bandR.setMwMarker(((Band1dArea)((Node)((NOAbstractNodeEditPartBand1d)nostlLaneEditPart.getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).isMwMarker());
					bandR.setMwValue(((Band1dArea)((Node)((NOAbstractNodeEditPartBand1d)nostlLaneEditPart.getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getMwValue());
						
						
					bandR.setPeakX(((Band1dArea)((Node)((NOAbstractNodeEditPartBand1d)nostlLaneEditPart.getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getPeakX());
					bandR.setPeakY(((Band1dArea)((Node)((NOAbstractNodeEditPartBand1d)nostlLaneEditPart.getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getPeakY());
					
					// Drops whatever coordinates the new node starts with, then fills it with new
					// Coordinate objects, so the target band holds its own copies of X, Y, Z and
					// T.
					bandR.getCoordinates().clear();
					for (Coordinate filteredAndSortedCoordinate : ((Band1dArea)((Node)((NOAbstractNodeEditPartBand1d)nostlLaneEditPart.getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getCoordinates()) {
						Coordinate createCoordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
						createCoordinate.setX(filteredAndSortedCoordinate.getX());
						createCoordinate.setY(filteredAndSortedCoordinate.getY());
						createCoordinate.setZ(filteredAndSortedCoordinate.getZ());
						createCoordinate.setT(filteredAndSortedCoordinate.getT());
						bandR.getCoordinates().add(createCoordinate);
					}
					
					Lane1dArea area = (Lane1dArea) ((Node) ((LaneEditPart) ((NOAbstractNodeEditPartRoi1D)((DiagramEditPart1D) editor
							.getDiagramEditPart())
							.getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement();
					area.getChildren().add(bandR);
					
					// Executed directly, not through a command stack, so it runs inside this
					// recording; it receives the new band, the source lane edit part and 14.
					new CreateAreaCommand(bandR, nostlLaneEditPart, 14).execute();
				}
			}	
		}
	}
}
