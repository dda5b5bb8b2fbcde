/*
 * Turns a newly created ROI diagram node into four corner coordinates on its semantic Area, inside
 * a GMF transactional command. The location and size come from the CreateViewRequest given at
 * construction, and the view comes from that request's first view descriptor. The rectangle is
 * clamped to the width and height of the project's second image before the corners are stored in
 * the order left-up, left-down, right-down, right-up. Each corner is also written into a text that
 * goes with the GLP log entry. Nothing is added when the view is not a Node or has no semantic
 * element.
 */
package com.obnozo.labimage1d.edit.command;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.external.Messages;

import ij.ImagePlus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class CreateRoiCommand extends AbstractTransactionalCommand {

	/**
	 * doExecuteWithResult reads this request's first view descriptor, its location and its size,
	 * so the request must carry at least one descriptor.
	 */
	private CreateViewRequest request;
	private static LILog logger = new LILog(CreateRoiCommand.class);
	
	public CreateRoiCommand(TransactionalEditingDomain domain, String label, List<?> affectedFiles, CreateViewRequest request) {
		// The raw List cast lets a list of any element type reach the super constructor.
		super(domain, label, (List) affectedFiles);
		this.request = request;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		boolean debugFlagLocal = RecomputeMwLineCoordinatesCommand.debugFlag;
		
		// Only the first descriptor is used, and get(0) throws if the request has none.
		View newView = (View) ((CreateViewRequest.ViewDescriptor) request.getViewDescriptors().get(0)).getAdapter(View.class);
		if (newView instanceof Node) {
			Node newRoiView = (Node) newView;
			Area roiArea = (Area)newRoiView.getElement();
			if(roiArea != null) {
				// withhin collects one "(x;y)" pair per corner, in the order the corners are
				// added, for the log entry.
				String withhin = new String();
				Project project = (Project)newRoiView.getDiagram().getElement();
	
				int left = request.getLocation().x;
				int up = request.getLocation().y;
				int width = request.getSize().width;
				int height = request.getSize().height;
				
				// The clamping steps below use this image's width and height as the limits for the
				// rectangle.
				ImagePlus image = ProjectImageHelper.getSecondImagePlus(project);
				
				// A negative origin is moved to 0 without shrinking the extent; the checks further
				// down trim any overhang.
				if (left < 0) {
					left = 0;
				}
				if (up < 0) {
					up = 0;
				}
				// A negative or oversized extent first becomes the full image extent, and the next
				// checks then trim it to fit from the origin.
				if (width < 0 || width > image.getWidth()) {
					width = image.getWidth();
				}
				if (height < 0 || height > image.getHeight()) {
					height = image.getHeight();
				}		
				// Example: image width 100, left 80, width 50 gives width 20, so the right column
				// is 80 + 20 - 1 = 99.
				if (left + width > image.getWidth()) {
					width = image.getWidth() - left;
				}
				if (up + height > image.getHeight()) {
					height = image.getHeight() - up;
				}
				
				Coordinate coordinateLeftUp = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coordinateLeftUp.setX(left);
				coordinateLeftUp.setY(up);
				coordinateLeftUp.setT(9);
				// The corners are appended so that they run around the rectangle: left-up, then
				// left-down, right-down and right-up.
				roiArea.getCoordinates().add(coordinateLeftUp);
				withhin += "(" + coordinateLeftUp.getX() + ";" + coordinateLeftUp.getY() + ")";
				
				Coordinate coordinateLeftDown = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coordinateLeftDown.setX(left);
				// Corners are inclusive pixel positions, so the bottom row is up + height - 1; for
				// up 10 and height 5 that is row 14.
				coordinateLeftDown.setY(up + height - 1);
				coordinateLeftDown.setT(12);
				roiArea.getCoordinates().add(coordinateLeftDown);
				withhin += "(" + coordinateLeftDown.getX() + ";" + coordinateLeftDown.getY() + ")";
				
				Coordinate coordinateRightDown = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coordinateRightDown.setX(left + width - 1);
				coordinateRightDown.setY(up + height - 1);
				coordinateRightDown.setT(20);
				roiArea.getCoordinates().add(coordinateRightDown);
				withhin += "(" + coordinateRightDown.getX() + ";" + coordinateRightDown.getY() + ")";
				
				Coordinate coordinateRightUp = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coordinateRightUp.setX(left + width - 1);
				coordinateRightUp.setY(up);
				coordinateRightUp.setT(17);
				roiArea.getCoordinates().add(coordinateRightUp);
				withhin += "(" + coordinateRightUp.getX() + ";" + coordinateRightUp.getY() + ")";
				
				//Log GLP action
				logger.glpAction(15, Messages.ElementTypeGlp_roi, roiArea.getName(), Messages.GlpLog1DElementCreateCommand_create, new String[]{withhin});
			}
		}
		if(Activator.sentinel!=0) {
			debugFlagLocal = !debugFlagLocal;
			RecomputeMwLineCoordinatesCommand.debugFlag = debugFlagLocal;
		}
		
		return null;
	}

}
