/*
 * Copies the figure state of an MwLineEditPart back into both models. The figure's bounds go into
 * the notation node's layout constraint. Then each polygon point and T value goes into the
 * Coordinate at the same index in the semantic Area. Only values that differ are written, and a
 * missing edit part yields an error result instead.
 */
package com.obnozo.labimage1d.edit.command;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.bands.PointCurveFigure;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;

public class UpdatePolygonCoordinatesCommand extends AbstractTransactionalCommand {
	protected MwLineEditPart editPart;
	public UpdatePolygonCoordinatesCommand(TransactionalEditingDomain domain, String label, MwLineEditPart editPart){
		super(domain, label, null);
		this.editPart = editPart;
	}
	
	private static final String errorMessage = ("").intern();
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException
	{
		if(editPart==null){
			return CommandResult.newErrorCommandResult(errorMessage);
		}
		
		//1) Update location in notation model
		BoundsImpl bounds = (BoundsImpl) ((Node) editPart.getModel()).getLayoutConstraint();
		
		bounds.setX(editPart.getFigure().getBounds().x);
		bounds.setY(editPart.getFigure().getBounds().y);
		bounds.setWidth(editPart.getFigure().getBounds().width);
		bounds.setHeight(editPart.getFigure().getBounds().height);
		
		//2) Update coordinates in semantic model
		EList<Coordinate> coordinates = ((Area)((Node) editPart.getModel()).getElement()).getCoordinates();
		PointCurveFigure fig = (PointCurveFigure) editPart.getFigure();
		PointList pointList = fig.getPolygonPoints();
		// Index i pairs coordinate i with polygon point i and T value i, so the figure must hold
		// at least as many points and T values as the area has coordinates.
		for(int i = 0; i<coordinates.size();i++){
			// Comparing first means a setter is only called for a value that actually changed.
			if(coordinates.get(i).getX()!=pointList.getPoint(i).x){
				coordinates.get(i).setX(pointList.getPoint(i).x);
			}
			if(coordinates.get(i).getY()!=pointList.getPoint(i).y){
				coordinates.get(i).setY(pointList.getPoint(i).y);
			}
			if(coordinates.get(i).getT()!=fig.getTValues().get(i)){
				coordinates.get(i).setT(fig.getTValues().get(i));
			}
		}
		
		return CommandResult.newOKCommandResult();
	}
}
