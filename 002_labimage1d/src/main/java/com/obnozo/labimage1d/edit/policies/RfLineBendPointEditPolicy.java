package com.obnozo.labimage1d.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage1d.edit.request.HandleLocationRequest;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.edit.bands.SplineCurveFigure;
import com.obnozo.labimage1d.edit.handles.BandTrackerListener;
import com.obnozo.labimage1d.edit.locator.IndexedNodeLocator;
import com.obnozo.labimage1d.edit.command.RecomputeMwLineCoordinatesCommand;
import com.obnozo.labimage1d.computation.FitBandValuesCommand;
import com.obnozo.labimage1d.computation.ComputeRfValuesCommand;
import com.obnozo.labimage1d.computation.ComputeBandRfValueCommand;
import com.obnozo.labimage1d.command2.ElementChangeLogCommand;

import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * This edit policy is used to modify the shape of an RfLine area.
 */
public class RfLineBendPointEditPolicy extends ResizableShapeEditPolicy {
	
	/** The edit part for which this policy is responsible for. */
	private RfLineEditPart editPart;
	
	/** String literals used by this policy, decoded when the class is loaded. */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Decodes one of the string literals of this class.
	 * 
	 * @param text the encoded text
	 * @return the decoded text
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Instantiates a new rf line bend point edit policy.
	 * 
	 * @param part the edit part that this policy is associated with
	 */
	public RfLineBendPointEditPolicy(RfLineEditPart part){
		this.editPart = part;
	}
	
	/**
	 * Add point handles to selection handles.
	 */
	protected void addSelectionHandles() {
		removeSelectionHandles();
		handles = new ArrayList();
		addBendPointHandles();
	}
	
	/**
	 * Update selection handles.
	 */
	public void updateSelectionHandles(){
		if(editPart.getSelected()!=EditPart.SELECTED_NONE) addSelectionHandles();
		else removeSelectionHandles();
	}
	
	/**
	 * Add bend point handles: the first and the last point can only be moved
	 * vertically, the points between them in all directions.
	 */
	private void addBendPointHandles(){
		int pts = 0;
		if(editPart.getFigure() instanceof NodeFigure && ((SplineCurveFigure)editPart.getFigure()).getPolygonPoints()!=null){
			pts = ((SplineCurveFigure)editPart.getFigure()).getPolygonPoints().size();
		}
		IFigure layer = getLayer(STRINGS[5]);
		BandTrackerListener handle = new BandTrackerListener(editPart, new IndexedNodeLocator(editPart.getFigure(), 0), Cursors.SIZENS);
		handles.add(handle);
		layer.add(handle);
		for (int i = 1; i < pts - 1; i++) {
			handle = new BandTrackerListener(editPart, new IndexedNodeLocator(editPart.getFigure(), i), Cursors.SIZEALL);
			handles.add(handle);
			layer.add(handle);
		}
		handle = new BandTrackerListener(editPart, new IndexedNodeLocator(editPart.getFigure(), pts - 1), Cursors.SIZENS);
		handles.add(handle);
		layer.add(handle);
	}
	
	/**
	 * Depending on the request type a command to move, remove or insert a bend
	 * point of the ruler element is created.
	 */
	@Override
	public Command getCommand(Request request) {
		if(STRINGS[1].equals(request.getType())){
			IFigure hostFig = this.editPart.getFigure();
			if(hostFig instanceof SplineCurveFigure)
					((SplineCurveFigure)hostFig).movePoint(((HandleLocationRequest)request).getHandleIndex(), ((HandleLocationRequest)request).getLocation());
			//after the points of the old curve have been moved we need to create the command
			//to update the underlying model elements
			if(((HandleLocationRequest)request).isResizing()){
				CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyRfLine1D_relocateBendPointCompoundCommandName);
				LICommandSetCoordinatesFromFigure cmd1 = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[3], this.editPart); 
				ElementChangeLogCommand cmd2 = new ElementChangeLogCommand(this.editPart, 12, 24);
				command.add(new ICommandProxy(cmd1));
				command.add(cmd2);
				this.addRefreshCommands(command);
				int mwLineCount = ((Roi1dArea) AreaType1dUtils.getRfLineFromEditPart(this.editPart).eContainer()).getMwLines().size();
				if(mwLineCount>0) this.addRecomputeCommands(command);
				return command;
			}
		}
		if(STRINGS[2].equals(request.getType())){
			((SplineCurveFigure)editPart.getFigure()).removePointAt(((HandleLocationRequest)request).getHandleIndex());
			IFigure bplayer = getLayer(STRINGS[5]);
			Object handle;
			for (Iterator iter = handles.iterator(); iter.hasNext(); ) {
				handle = iter.next();
				if(handle instanceof BandTrackerListener){
					if(((IndexedNodeLocator)((BandTrackerListener)handle).getLocator()).getIndex()==((HandleLocationRequest)request).getHandleIndex()){
						bplayer.remove((IFigure)handle);
						iter.remove();
					}
				}
			}
			CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyRfLine1D_removeBendPointCompoundCommandName);
			LICommandRemoveCoordinate cmd1 = new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[6], this.editPart, ((HandleLocationRequest)request).getHandleIndex());
			ElementChangeLogCommand cmd2 = new ElementChangeLogCommand(this.editPart, 12, 30);
			command.add(new ICommandProxy(cmd1));
			command.add(cmd2);
			this.addRefreshCommands(command);
			return command;
		}
		if(STRINGS[4].equals(request.getType())){
			Point location = ((LocationRequest)request).getLocation();
			((SplineCurveFigure)this.editPart.getFigure()).translateToRelative(location);
			int newCoordIndex = -1;
			PointList pts = ((SplineCurveFigure)this.editPart.getFigure()).getPolygonPoints();
			for (int i = 0; i < pts.size(); i++) {
				if(pts.getPoint(i).x>location.x){
					newCoordIndex = i;
					break;
				}
			}
			CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyRfLine1D_addBendPointCompoundCommandName);
			LICommandAddCoordinate cmd1 = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[0], this.editPart, newCoordIndex, location, false);
			ElementChangeLogCommand cmd2 = new ElementChangeLogCommand(this.editPart, 12, 20);
			command.add(new ICommandProxy(cmd1));
			command.add(cmd2);
			this.addRefreshCommands(command);
			return command;
		}
		return super.getCommand(request);
	}
	
	/**
	 * Depending on the changes performed with this policy we have to recompute the
	 * coordinates of all mw lines of the current roi.
	 * 
	 * @param command the command to add the mw line re-calculations to
	 */
	private void addRecomputeCommands(CompoundCommand command){
		Roi1dArea ar = (Roi1dArea) AreaType1dUtils.getRfLineFromEditPart(this.editPart).eContainer();
		RoiEditPart roiEditPart = (RoiEditPart) editPart.getParent();
		for (int i = 0; i < roiEditPart.getChildren().size(); i++) {
			if(roiEditPart.getChildren().get(i) instanceof MwLineEditPart){
				RecomputeMwLineCoordinatesCommand cmd = new RecomputeMwLineCoordinatesCommand(roiEditPart.getEditingDomain(), ar.isMwUseRf(), (MwLineEditPart) roiEditPart.getChildren().get(i));
				command.add(new ICommandProxy(cmd));
			}
		}
		FitBandValuesCommand bvc = new FitBandValuesCommand(roiEditPart.getEditingDomain(), Messages.ChangeCurveFittingCommandHandler_computeMWValuesCommandName, roiEditPart);
		command.add(new ICommandProxy(bvc));
	}
	
	/**
	 * Adds the commands that recompute the values of the roi after the shape of
	 * the ruler element has changed.
	 * 
	 * @param command the compound command to add the computations to
	 */
	private void addRefreshCommands(CompoundCommand command){
		ComputeRfValuesCommand ccc = new ComputeRfValuesCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[7], (RoiEditPart) editPart.getParent()); 
		command.add(new ICommandProxy(ccc));
		ComputeBandRfValueCommand cbrvc = new ComputeBandRfValueCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), STRINGS[8], (RoiEditPart) editPart.getParent()); 
		command.add(new ICommandProxy(cbrvc));
	}
}
