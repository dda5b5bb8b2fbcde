package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import datamodel1d.Project1D;
import datamodel1d.Roi1dArea;

import java.util.ArrayList;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * Replaces the areas of the target project with copies of the source editor's ROIs, as one
 * recording command. If the project already has areas, the user must confirm first. Each source
 * ROI then gets a new node view built by the handler's createNodeView. The node's element is named
 * after the source ROI, added to the diagram project's areas and given a copy of the source
 * coordinates.
 */
class TransferRoisCommand extends RecordingCommand {

	final TransferObjectsHandler	owner;

	private final ImageDiagramEditor      editorWithRois;

	private final ImageDiagramEditor      editor;

	TransferRoisCommand(final TransferObjectsHandler owner, final TransactionalEditingDomain domain, final String labels, final ImageDiagramEditor editorS, final ImageDiagramEditor iliEditor) {
		super(domain, labels);

		this.owner = owner;
	
		this.editorWithRois = editorS;
		this.editor = iliEditor;
	}

	@Override
	protected void doExecute() {
		
		// get rois
		ArrayList rois = ((DiagramEditPart1D) editorWithRois
				.getDiagramEditPart())
				.getFilteredChildrenForRois();
	
		
		Project1D project1D = (Project1D) this.editor.getProject();;
		
		// Any existing area triggers the question, not only ROIs; answering no returns before
		// anything changes, and yes clears all areas.
		if(project1D.getAreas().size() > 0) {
			 if(MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogTitle_attention, NLS.bind(Messages.CommandHandler1dTransferObjects_1, project1D.getName())))
				 project1D.getAreas().clear();
			 else
				 return;
		}
			
		for (int i = 0; i < rois.size(); i++) {
			// The handler builds a 10 by 10 shape at (0, 0) through the target diagram edit part
			// and returns its Node.
			Node roiNode = owner.createNodeView(editor,
					(RoiEditPart) rois.get(i));
			Area roi = (Area) roiNode.getElement();
			roi.setName(((Roi1dArea) ((Node) ((NOAbstractNodeEditPartRoi1D) rois.get(i)).getModel())
					.getElement()).getName());
		
			// The project is read from the target diagram's element on each pass of the loop.
			Project1D diagramProject = (Project1D) ((Diagram) ((DiagramEditPart1D) editor
					.getDiagramEditPart()).getModel()).getElement();
			diagramProject.getAreas().add(roi);
			// Drops the coordinates the new node starts with; the loop then adds new Coordinate
			// objects carrying X, Y, Z and T.
			roi.getCoordinates().clear();
			for (Coordinate filteredAndSortedCoordinate : ((Roi1dArea) ((Node) ((NOAbstractNodeEditPartRoi1D) rois.get(i)).getModel())
					.getElement()).getCoordinates()) {
				Coordinate createCoordinate = DatamodelProjectFactory.eINSTANCE
						.createCoordinate();
				createCoordinate.setX(filteredAndSortedCoordinate.getX());
				createCoordinate.setY(filteredAndSortedCoordinate.getY());
				createCoordinate.setZ(filteredAndSortedCoordinate.getZ());
				createCoordinate.setT(filteredAndSortedCoordinate.getT());
				roi.getCoordinates().add(createCoordinate);
			}
		}
	}
}
