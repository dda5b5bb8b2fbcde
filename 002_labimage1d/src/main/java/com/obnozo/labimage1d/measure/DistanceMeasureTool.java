/*
 * Turns a mouse drag into a straight-line distance in diagram coordinates. The distance is rounded
 * and put into the shared lane-width spinner values. The inherited drag tool supplies the start
 * location and the move delta.
 */
package com.obnozo.labimage1d.measure;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.parametervalues.tools.LISelectRotationAngleTool;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.parametervalues.LaneWidthSpinnerButtonValues;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;

public class DistanceMeasureTool extends LISelectRotationAngleTool{
	public static int toolCount;
	
	protected void performCreation(int button) {
		int toolCountLocal = toolCount;
		
		// The diagram edit part is taken to be the first child of the viewer's root edit part.
		DiagramEditPart diagramEditPart = (DiagramEditPart)getCurrentViewer().getRootEditPart().getChildren().get(0);
		IFigure diagramFigure = (IFigure)diagramEditPart.getFigure();
			
		Point start = getStartLocation();
		Point end = start.getTranslated(getDragMoveDelta());
			
		// Both points are converted from absolute viewer coordinates into the diagram figure's
		// coordinates, so the distance is measured in diagram units.
		diagramFigure.translateToRelative(start);
		diagramFigure.translateToRelative(end);
		// Example: a start of (10,10) and an end of (13,14) give a distance of 5.0, which stays 5
		// after rounding.
		double distance = start.getDistance(end);
		distance  = Math.round(distance);
		
		LaneWidthSpinnerButtonValues.getInstance().setSelection(distance);
		LaneWidthSpinnerButtonValues.getInstance().setButtonPressed(false);
		
		if(toolCountLocal!=0) {
			Activator.sentinel++;
		}
	}
}
