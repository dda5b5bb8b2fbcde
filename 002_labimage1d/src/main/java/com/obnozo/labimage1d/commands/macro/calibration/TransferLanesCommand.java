package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.band.detection.LaneDetector;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * Copies the lane layout of the source editor's ROIs into the ROIs at the same positions of the
 * target editor, as one recording command. For each ROI index present in both, existing target
 * lanes are cleared after confirmation. Then one new lane is created per source lane, with the
 * source name and a copy of its coordinates. When the handler's autoBandCreation flag is set, the
 * band-search settings and QuantMarker flag are copied too, so detection run afterwards on the
 * target uses the source settings.
 */
class TransferLanesCommand extends RecordingCommand {

	final TransferObjectsHandler	owner;

	private final ImageDiagramEditor      editorWithLanes;

	private final ImageDiagramEditor      editor;

	TransferLanesCommand(final TransferObjectsHandler owner, final TransactionalEditingDomain domain, final String labels, final ImageDiagramEditor editorS, final ImageDiagramEditor iliEditor) {
		super(domain, labels);

		this.owner = owner;
	
		this.editorWithLanes = editorS;
		this.editor = iliEditor;
	}

	@Override
	protected void doExecute() {
		
		// get rois
		ArrayList rois = ((DiagramEditPart1D) editorWithLanes
				.getDiagramEditPart())
				.getFilteredChildrenForRois();
		
		
		// Stops at the smaller ROI count of the two diagrams.
		for(int i = 0; i < rois.size() && ((DiagramEditPart1D) editor.getDiagramEditPart()).getFilteredChildrenForRois().size() > i; i++){
			RoiEditPart newRoi = ((RoiEditPart)((DiagramEditPart1D) editor
					.getDiagramEditPart())
					.getFilteredChildrenForRois().get(i)
					);
			Roi1dArea roi1D = AreaType1dUtils.getRoiFromEditPart(newRoi);
			
			// check if roi has lanes - if so, ask user if they should be replaced
			if(roi1D.getChildren().size() > 0) {
				 // Asks a modal yes/no question. Yes clears every lane of this target ROI. No
				 // returns from doExecute at once, so later ROIs are skipped while ROIs already
				 // handled keep their new lanes.
				 if(MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogTitle_attention, NLS.bind(Messages.LaneDetector_containsChildrenDialogMessage ,roi1D.getName())))
					 roi1D.getChildren().clear();
				 else
					 return;
			}
		
			// All source lanes of ROI i are copied; the target ROI sets no limit on j.
			for(int j = 0; j < ((NOAbstractNodeEditPartRoi1D) rois.get(i)).getFilteredAndSortedChildrenForLanes().size(); j++){
				if(((DiagramEditPart1D) editor.getDiagramEditPart()).getFilteredChildrenForRois().size() > i){
					// Creates the new lane node on the target ROI edit part; the following lines
					// replace its name and coordinates with the source lane's.
					Lane1dArea laneRep = (Lane1dArea) LaneDetector.createLaneNode(newRoi).getElement();
					laneRep.setName(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getName());
					laneRep.getCoordinates().clear();
					// Fresh Coordinate objects carry X, Y, Z and T, so the new lane does not share
					// coordinate objects with the source lane.
					for (Coordinate filteredAndSortedCoordinate : ((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getCoordinates()) {
						Coordinate createCoordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
						createCoordinate.setX(filteredAndSortedCoordinate.getX());
						createCoordinate.setY(filteredAndSortedCoordinate.getY());
						createCoordinate.setZ(filteredAndSortedCoordinate.getZ());
						createCoordinate.setT(filteredAndSortedCoordinate.getT());
						laneRep.getCoordinates().add(createCoordinate);
					}
					
					/* for auto band detection command */
					if(owner.autoBandCreation){
						// The flag is set by the handler from its event parameter before this
						// command runs; intensity, minimum height, minimum slope, smoothing and
						// QuantMarker are copied.
						Area areaLane = (Area) laneRep;
						((Lane1dArea)areaLane).setBandSearchIntensity(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBandSearchIntensity());
						((Lane1dArea)areaLane).setBandSearchMinHeight(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBandSearchMinHeight());
						((Lane1dArea)areaLane).setBandSearchMinSlope(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBandSearchMinSlope());
						((Lane1dArea)areaLane).setBandSearchSmooth(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBandSearchSmooth());
						((Lane1dArea)areaLane).setQuantMarker(((Lane1dArea)((Node)((NOAbstractNodeEditPartLane1D)((NOAbstractNodeEditPartRoi1D)rois.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).isQuantMarker());
						
					}
					
					// The target ROI model is reached through its notation node, and the new lane
					// is appended to its children.
					Roi1dArea area = (Roi1dArea) ((Node) ((NOAbstractNodeEditPartRoi1D) ((DiagramEditPart1D) editor
							.getDiagramEditPart())
							.getFilteredChildrenForRois().get(i)).getModel())
							.getElement();
					area.getChildren().add(laneRep);
			
					// Executed directly, so it runs inside this recording; it receives the new
					// lane, the source ROI edit part and 11.
					new CreateAreaCommand(laneRep, (EditPart) rois.get(i), 11).execute();

				}
			}	
		}
	}
}
