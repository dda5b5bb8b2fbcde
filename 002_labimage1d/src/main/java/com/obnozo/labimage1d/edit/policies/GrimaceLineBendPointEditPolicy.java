/*
 * Turns a line figure's polygon points into draggable bend-point handles and answers three kinds
 * of handle request with undoable commands. Selection state decides whether handles are shown, and
 * each handle is tied to a point by its index through an IndexedNodeLocator. For a relocate,
 * remove or add request, getCommand first changes the figure directly where needed. It then
 * returns a compound command that pairs a model coordinate command, wrapped in ICommandProxy on
 * the host's editing domain, with an ElementChangeLogCommand. Other requests go to the
 * resizable-shape superclass.
 */
package com.obnozo.labimage1d.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage1d.command2.ElementChangeLogCommand;
import com.obnozo.labimage1d.edit.bands.SplineAreaFigure;
import com.obnozo.labimage1d.edit.handles.BendPointHandle;
import com.obnozo.labimage1d.edit.locator.IndexedNodeLocator;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.edit.request.HandleLocationRequest;
import com.obnozo.labimage1d.external.Messages;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

public class GrimaceLineBendPointEditPolicy extends
		ResizableShapeEditPolicy {
	/**
	 * The line edit part given at construction; its figure supplies the points and carries the
	 * handles, while the editing domain is taken from getHost().
	 */
	private LineEditPart editPart;

	// Layer name, request types and feature names, stored encoded
	private static final String[] LITERALS = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * XOR-decodes a stored literal with a repeating 5-value key.
	 */
	private static String decode(String s) {
		// XOR with the same key restores the input, so one routine both encodes and decodes; the
		// key repeats every five characters, e.g. the character at index 7 uses 7 % 5 = 2, key
		// 104.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the policy for the given line edit part.
	 * @param ep The associated line edit part
	 */
	public GrimaceLineBendPointEditPolicy(LineEditPart ep) {
		editPart = ep;
	}
	
	@Override
	protected void addSelectionHandles() {
		// Clears existing handles before building a fresh list, so the superclass's resize handles
		// are replaced by bend-point handles only and repeated calls don't stack handles.
		removeSelectionHandles();
		handles = new ArrayList();
		addBendPointHandles();
	}

	/**
	 * Shows the handles while the edit part is selected and removes them otherwise.
	 */
	public void refreshSelectionHandles() {
		// Any selection state other than zero, whether primary or secondary, shows the handles.
		if(editPart.getSelected() != 0) {
			addSelectionHandles();
		}
		else {
			removeSelectionHandles();
		}
	}
	
	/**
	 * Adds a BendPointHandle for each polygon point of the figure; the
	 * first and last handle only move vertically.
	 */
	private void addBendPointHandles() {
		// Stays 0 unless the figure is a NodeFigure whose polygon point list is non-null.
		int points = 0;
		if (editPart.getFigure() instanceof NodeFigure) {
			if (((SplineAreaFigure) editPart.getFigure()).getPolygonPoints() != null) {
				points = ((SplineAreaFigure) editPart.getFigure()).getPolygonPoints().size();
			}
	 	}
		// The first literal names the layer the handles are added to; the remove branch takes
		// handles off the same layer.
		IFigure layer = getLayer(LITERALS[0]);

		// Example: with 4 points, indices 0 and 3 get north-south cursors and indices 1 and 2 get
		// move-all cursors.
		BendPointHandle hdl = new BendPointHandle(editPart, new IndexedNodeLocator(editPart.getFigure(), 0),
					Cursors.SIZENS);
		handles.add(hdl);
		layer.add(hdl);
		for (int i = 1; i < points - 1; i++) {
			hdl = new BendPointHandle(editPart, new IndexedNodeLocator(editPart.getFigure(), i),
					Cursors.SIZEALL);
			handles.add(hdl);
			layer.add(hdl);
		}
		hdl = new BendPointHandle(editPart, new IndexedNodeLocator(editPart.getFigure(), points - 1),
				Cursors.SIZENS);
		handles.add(hdl);
		layer.add(hdl);
	}
	
	/**
	 * An overridden getCommand() method used to process the relocate, 
	 * remove and add bend point requests.
	 * @param request A request object for creating a command.
	 * @return The processed request in form of a compound command, if 
	 * the request is a bend point request. Otherwise the superclass
	 * creates the command.
	 */
	@Override
	public org.eclipse.gef.commands.Command getCommand(Request request) {
		// A request whose type matches this literal moves the figure's point at once, giving live
		// feedback. A model command is built only when the request reports resizing; otherwise
		// control falls through to the later checks and then to the superclass.
		if (LITERALS[4].equals(request.getType())) {
			IFigure rectangle = editPart.getFigure();
			
			if(rectangle instanceof SplineAreaFigure) {
				((SplineAreaFigure) rectangle).movePoint(((HandleLocationRequest)request).getHandleIndex(), ((HandleLocationRequest)request).getLocation());
			}
			
			if (((HandleLocationRequest)request).isResizing()) {	
				CompoundCommand ccmd = new CompoundCommand(Messages.ResizableShapeEditPolicyGrimaceLine1D_RelocateGrimaceBendPointCommand);
				
				LICommandSetCoordinatesFromFigure command1 = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)this.getHost()).getEditingDomain(), LITERALS[5], editPart);
				ElementChangeLogCommand command2 = new ElementChangeLogCommand(editPart, 15, 24);			
				
				ccmd.add(new ICommandProxy(command1));
				ccmd.add(command2);
				return ccmd;
			}
		} 
		// The vertex is removed from the figure before any command runs, and the handle with the
		// matching index is dropped from both the layer and the handles list.
		if (LITERALS[1].equals(request.getType())) {	
			((SplineAreaFigure) editPart.getFigure()).removeVertex(((HandleLocationRequest)request).getHandleIndex());

			IFigure layer = getLayer(LITERALS[0]);

			// Iterator.remove lets the list shrink during the loop without a
			// ConcurrentModificationException; the remaining handles keep their locator indices.
			for (Iterator iter = handles.iterator(); iter.hasNext();) {
				Object el = iter.next();		
				if(el instanceof BendPointHandle) {
					if(((IndexedNodeLocator)((BendPointHandle)el).getLocator()).getIndex() == ((HandleLocationRequest)request).getHandleIndex()) {
						layer.remove((IFigure)el);
						iter.remove();
					}
				}
			}
			
			CompoundCommand ccmd = new CompoundCommand(Messages.ResizableShapeEditPolicyGrimaceLine1D_RemoveGrimaceBendPointCommand);
			
			// Removes the model coordinate at the same handle index; the change-log command is
			// added after it in the compound command.
			LICommandRemoveCoordinate command1 = new LICommandRemoveCoordinate(((IGraphicalEditPart)this.getHost()).getEditingDomain(), LITERALS[2], editPart, ((HandleLocationRequest)request).getHandleIndex());
			ElementChangeLogCommand command2 = new ElementChangeLogCommand(editPart, 15, 30);	
			
			ccmd.add(new ICommandProxy(command1));
			ccmd.add(command2);
			return ccmd;
		} 
		
		if (LITERALS[6].equals(request.getType())) {
			int indx = -1;
			SplineAreaFigure pl = (SplineAreaFigure)editPart.getFigure();
			Point loc = ((LocationRequest)request).getLocation();
			// get the coordinates of the add request in the figure's coordinates
			pl.translateToRelative(loc);
			
			PointList points = pl.getPolygonPoints();
			
			// Finds the first point whose x lies to the right of the click. With point x values 0,
			// 50 and 100 and a click at x 70, indx becomes 2. If no point lies to the right, indx
			// stays -1. Either value goes unchanged to the add command.
			for (int i = 0; i < points.size(); i++) {				
				if (points.getPoint(i).x > loc.x)	{
					indx = i;
					break;
				}
			}
			
			CompoundCommand ccmd = new CompoundCommand(Messages.ResizableShapeEditPolicyGrimaceLine1D_AddGrimaceBendPointCommand);
			
			LICommandAddCoordinate command1 = new LICommandAddCoordinate(((IGraphicalEditPart)this.getHost()).getEditingDomain(), LITERALS[3], editPart, indx, loc, false);
			ElementChangeLogCommand command2 = new ElementChangeLogCommand(editPart, 15, 20);			
			
			ccmd.add(new ICommandProxy(command1));
			ccmd.add(command2);
			return ccmd;
		}
		
		// Any other request type, and a relocate request that is not resizing, is handled by
		// ResizableShapeEditPolicy.
		return super.getCommand(request);
	}
}
