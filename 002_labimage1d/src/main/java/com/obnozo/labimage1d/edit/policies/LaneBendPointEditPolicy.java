/*
 * Gives a lane shape its selection handles and its edit commands, using a polygon outline whose
 * points are handled in mirrored pairs. When the lane is selected, has no children and a workflow
 * state is active, one bend-point handle per mirrored pair and eight resize handles at fixed
 * polygon indices are placed on a handle layer. getCommand branches on the request type. Handle
 * drags move the figure's points at once and refit the lane to the parent ROI, but an undoable
 * compound command is returned only when the request reports snapping or resizing. Delete and add
 * requests remove or insert a mirrored pair of coordinates, and all request types, the layer name
 * and the model keys come from a string table built once at class load.
 */
package com.obnozo.labimage1d.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandAddCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.computation.ComputeLaneRawDataCommand;
import com.obnozo.labimage1d.command2.ElementChangeLogCommand;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.handles.BendPointHandle2;
import com.obnozo.labimage1d.edit.handles.ResizeHandle;
import com.obnozo.labimage1d.edit.locator.MidpointLocator;
import com.obnozo.labimage1d.edit.locator.PolygonLocator;
import com.obnozo.labimage1d.edit.request.HandleRequest;
import com.obnozo.labimage1d.edit.request.LocationIndexRequest;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * Requests that match none of the types tested in getCommand fall back to the GMF resizable-shape
 * behaviour.
 */
public class LaneBendPointEditPolicy extends ResizableShapeEditPolicy {
	
	/**
	 * The lane part given at construction supplies the figure, the selection state and the
	 * children, while getHost() supplies the editing domain for the model commands.
	 */
	private LaneEditPart part;
	
	public LaneBendPointEditPolicy(LaneEditPart part) {
		this.part = part;
	}
	
	/**
	 * Any selection state other than SELECTED_NONE, primary or secondary, rebuilds the handles.
	 */
	public void refreshSelectionHandles() {
		if (part.getSelected() != EditPart.SELECTED_NONE) {
			addSelectionHandles();
		} else {
			removeSelectionHandles();
		}
	}
	
	protected void addSelectionHandles() {
		// Handles are cleared first so that repeated refreshes never stack a second set on the
		// layer.
		removeSelectionHandles();
		handles = new ArrayList<Handle>();
		// A lane with children, or one selected while the workflow state is inactive, ends up with
		// an empty handle list.
		if (part.getChildren().size() == 0) {
			if(LIWorkflowSelectionState.getInstance().isActivated(strings[7])) {
				addBendPointHandles();
				addResizeHandles();
			}
		}
	}
	
	private void addBendPointHandles() {
		// numPoints stays 0 when the figure is not a NodeFigure or has no polygon, and then the
		// loop below adds no handles.
		int numPoints = 0;
		if (part.getFigure() instanceof NodeFigure) {
			if (((LaneFigure)part.getFigure()).getPolygonPoints() != null)
				numPoints = ((LaneFigure)part.getFigure()).getPolygonPoints().size();
		}
		IFigure handleLayer = getLayer(strings[0]);
		// each handle pairs a point on the first half of the polygon with its mirror on the second half
		for (int i=1; i<(numPoints/2-1); i++) {
			// The horizontal gap between a point and its mirror, which is the lane's width at that
			// point, is passed to the locator along with both indices.
			int dist = ((LaneFigure)part.getFigure()).getPolygonPoints().getPoint(numPoints-(i+1)).x - ((LaneFigure)part.getFigure()).getPolygonPoints().getPoint(i).x;
			BendPointHandle2 handle = new BendPointHandle2(part, new MidpointLocator(part.getFigure(), i, numPoints-(i+1), dist), Cursors.SIZEALL);
			handles.add(handle);
			handleLayer.add(handle);
		}
	}
	
	/**
	 * The resize indices are fixed and do not depend on the polygon's size, and each handle is
	 * added both to the handles list and to the layer so that removeSelectionHandles can take it
	 * off again.
	 */
	private void addResizeHandles() {
		IFigure handleLayer = getLayer(strings[0]);
		ResizeHandle resizeHandle = new ResizeHandle(part,
				new PolygonLocator(part.getFigure(), 1),
				Cursors.SIZEWE);
		handles.add(resizeHandle);
		handleLayer.add(resizeHandle);
		
		resizeHandle = new ResizeHandle(part,
				new PolygonLocator(part.getFigure(), 9),
				Cursors.SIZEWE);
		handles.add(resizeHandle);
		handleLayer.add(resizeHandle);
		
		resizeHandle = new ResizeHandle(part,
				new PolygonLocator(part.getFigure(), 8),
				Cursors.SIZEWE);
		handles.add(resizeHandle);
		handleLayer.add(resizeHandle);
		
		resizeHandle = new ResizeHandle(part,
				new PolygonLocator(part.getFigure(), 12),
				Cursors.SIZEWE);
		handles.add(resizeHandle);
		handleLayer.add(resizeHandle);
		
		resizeHandle = new ResizeHandle(part,
				new PolygonLocator(part.getFigure(), 4),
				Cursors.SIZEWE);
		handles.add(resizeHandle);
		handleLayer.add(resizeHandle);
		
		resizeHandle = new ResizeHandle(part,
				new PolygonLocator(part.getFigure(), 20),
				Cursors.SIZEWE);
		handles.add(resizeHandle);
		handleLayer.add(resizeHandle);
		
		resizeHandle = new ResizeHandle(part,
				new PolygonLocator(part.getFigure(), 16),
				Cursors.SIZEWE);
		handles.add(resizeHandle);
		handleLayer.add(resizeHandle);
		
		resizeHandle = new ResizeHandle(part,
				new PolygonLocator(part.getFigure(), 17),
				Cursors.SIZEWE);
		handles.add(resizeHandle);
		handleLayer.add(resizeHandle);
	}
	
	@Override
	public Command getCommand(Request request) {
		// Handles bend-handle drags with a LocationIndexRequest, where the index is the start
		// point and the count is its mirror index.
		if(strings[2].equals(request.getType())) {
			IFigure figure = part.getFigure();
			// Without snapping the figure is still updated live, no command is returned here, and
			// the request goes on to the later checks and finally to the superclass.
			if (figure instanceof LaneFigure) {
				((LaneFigure)figure).relocatePointsFromBendHandle(((LocationIndexRequest)request).getIndex(), ((LocationIndexRequest)request).getCount(), ((LocationIndexRequest)request).getLocation());
				((LaneFigure)figure).adjustLaneToRoi(((LaneFigure2)((RoiEditPart)part.getParent()).getFigure()).getSplineFitter(8), ((LaneFigure2)((RoiEditPart)part.getParent()).getFigure()).getSplineFitter(32));
				if (((LocationIndexRequest)request).isSnapping()) {
					LICommandSetCoordinatesFromFigure setCoordinates = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), strings[5], part);
					ElementChangeLogCommand vCommand = new ElementChangeLogCommand(part, 11, 24);
					CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyLane1D_relocateBendPointCompoundCommandName);
					// The compound runs in the order it is built: the coordinates are copied from
					// the already moved figure, then the lane raw data command runs, then the
					// change is logged.
					command.add(new ICommandProxy(setCoordinates));
					command.add(new ICommandProxy(new ComputeLaneRawDataCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), part)));
					command.add(vCommand);
					return command;
				}
			}
		}
		if(strings[3].equals(request.getType())) {
			IFigure figure = part.getFigure();
			if (figure instanceof LaneFigure) {
				((LaneFigure)figure).relocatePointsFromResizeHandle(((HandleRequest)request).getHandleIndex(), ((HandleRequest)request).getLocation(), ((HandleRequest)request).isSnapping());
				((LaneFigure)figure).adjustLaneToRoi(((LaneFigure2)((RoiEditPart)part.getParent()).getFigure()).getSplineFitter(8), ((LaneFigure2)((RoiEditPart)part.getParent()).getFigure()).getSplineFitter(32));
				// Resize drags follow the same pattern as bend drags, with isResizing marking the
				// moment to commit a command.
				if (((HandleRequest)request).isResizing()) {
					LICommandSetCoordinatesFromFigure setCoordinates = new LICommandSetCoordinatesFromFigure(((IGraphicalEditPart)getHost()).getEditingDomain(), strings[1], part);
					ElementChangeLogCommand vCommand = new ElementChangeLogCommand(part, 11, 22);
					CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyLane1D_resizeCompoundCommandName);
					command.add(new ICommandProxy(setCoordinates));
					command.add(new ICommandProxy(new ComputeLaneRawDataCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), part)));
					command.add(vCommand);
					return command;
				}
			}
		}
		
		// This branch casts the figure to LaneFigure without checking and removes the figure's
		// points before any command runs.
		if(strings[10].equals(request.getType())) {
			((LaneFigure)part.getFigure()).removePointsFromBendHandle(((LocationIndexRequest)request).getIndex(), ((LocationIndexRequest)request).getCount());
			IFigure handleLayer = getLayer(strings[0]);
			// Removing through the iterator avoids a ConcurrentModificationException, and every
			// BendPointHandle2 in the list is assumed to use a MidpointLocator.
			for (Iterator<Handle> iter = handles.iterator(); iter.hasNext();) {
				Object handle = iter.next();
				if (handle instanceof BendPointHandle2) {
					// A handle is dropped when its start matches the request index or its end
					// matches the request count, the same pair the figure just lost.
					if ((((MidpointLocator)((BendPointHandle2)handle).getLocator()).getStartIndex() == ((LocationIndexRequest)request).getIndex()) || (((MidpointLocator)((BendPointHandle2)handle).getLocator()).getEndIndex() == ((LocationIndexRequest)request).getCount())) {
						IFigure figure = (IFigure)handle;
						handleLayer.remove(figure);
						iter.remove();
					}
				}
			}
			LICommandRemoveCoordinate removeCoordinateStart = new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), strings[6], part, ((LocationIndexRequest)request).getIndex());
			LICommandRemoveCoordinate removeCoordinateEnd = new LICommandRemoveCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), strings[11], part, ((LocationIndexRequest)request).getCount());
			ElementChangeLogCommand vCommand = new ElementChangeLogCommand(part, 11, 30);
			CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyLane1D_deleteBendPointCompoundCommandName);
			// The end (mirror) removal is queued before the start removal, and for every bend
			// handle built above the end index is the larger of the two.
			command.add(new ICommandProxy(removeCoordinateEnd));
			command.add(new ICommandProxy(removeCoordinateStart));
			command.add(new ICommandProxy(new ComputeLaneRawDataCommand(((IGraphicalEditPart)getHost()).getEditingDomain(), part)));
			command.add(vCommand);
			return command;
		}
		if (strings[8].equals(request.getType()) && LIWorkflowSelectionState.getInstance().isActivated(strings[7])) {
			LaneFigure laneFigure = (LaneFigure)part.getFigure();
			Point location = ((LocationRequest)request).getLocation();
			// translateToRelative changes the request's own location point in place, so it is in
			// figure coordinates from here on.
			laneFigure.translateToRelative(location);
			PointList coordinates = laneFigure.getPolygonPoints();
			int insertPos = -1;
			// The new point goes before the first polygon point lying lower than the click, and if
			// none does, insertPos stays -1.
			for (int i=0; i<coordinates.size(); i++) {
				if (coordinates.getPoint(i).y > location.y) {
					insertPos = i;
					break;
				}
			}
			// The mirror slot counts back from the end: with 24 points and insertPos 5,
			// insertPosMirror is 19. With insertPos -1 it becomes 25.
			int insertPosMirror = coordinates.size()-insertPos;
			Point newPoint = location.getCopy();
			// Only the y of the click is kept, and x is recomputed from the spline fitter so that
			// the new point lies on the fitted outline instead of where the cursor was.
			newPoint.x = (int)Math.round(laneFigure.getSplineFitter(true).computeValue(newPoint.y));
			Point newPointMirror = location.getCopy();
			newPointMirror.x = (int)Math.round(laneFigure.getSplineFitter(false).computeValue(newPointMirror.y));
			LICommandAddCoordinate addCommand = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), strings[4], part, insertPos, newPoint, false);
			LICommandAddCoordinate addCommandMirror = new LICommandAddCoordinate(((IGraphicalEditPart)getHost()).getEditingDomain(), strings[9], part, insertPosMirror, newPointMirror, false);
			ElementChangeLogCommand vCommand = new ElementChangeLogCommand(part, 11, 20);
			CompoundCommand command = new CompoundCommand(Messages.ResizableShapeEditPolicyLane1D_addBendPointCompoundCommand);
			// The mirror insertion is queued first, at the larger index, before the insertion at
			// insertPos.
			command.add(new ICommandProxy(addCommandMirror));
			command.add(new ICommandProxy(addCommand));
			command.add(vCommand);
			return command;
		}
		Command command = super.getCommand(request);
		// The counter on RoiResizableShapeEditPolicy1D is bumped only when Activator.sentinel is
		// nonzero, and the returned command is the superclass result either way.
		if (Activator.sentinel != 0)
			RoiResizableShapeEditPolicy1D.branchFlag++;
		return command;
		
	}
    
    /**
     * Indices 0 to 11 are used above: index 0 names the handle layer, and the others are compared
     * with request types or passed as model keys.
     */
    private static final String[] strings;
    // decodes the string table by XOR-ing each character with a key cycling over five values
    static {
        // Each slot is written once, in order 0 to 11, and the array is assigned to strings after
        // the loop ends.
        String[] fragments = new String[12];
        int index = 0;
        String current = "";
        int sentinel = -1;
        decoding:
        do {
            char[] characters = current.toCharArray();
            int length = characters.length;
            int i = 0;
            boolean cond;
            // When length is 1, cond starts false and the first character is decoded on entry.
            // Otherwise the check below either ends at once when length is 0 or clears cond to
            // decode one character per pass.
            if(length != 1)
              cond = true;
            else
              cond = false;
            do {

			  while(!cond) {
				  char c = characters[i];
				  int k;
				  // The key position is the character's index modulo 5.
				  switch(i % 5) {
				  case 0:
				    k = 8;
				    break;
				  case 1:
					k = 114;
				    break;
				  case 2:
					k = 108;
				    break;
				  case 3:
					k = 89;
				    break;
				  default:
					k = 84;
				    break;
				  }
				  characters[i] = (char)(c ^ k);
				  i++;
				  // Setting cond after each character makes the while loop exit, so the outer
				  // check decides whether to continue.
				  if(length!=0) {
				    cond = true;
				  }
			  }
            
			  if(length <= i)
                break;
			  cond = false;
		    } while(true);
            fragments[index] = new String(characters).intern();
            // sentinel starts at -1 and steers the next slot: the default branch moves to index 1,
            // values 0 to 9 move to indices 2 to 11, and value 10 ends decoding right after slot
            // 11 is written.
            switch(sentinel) {
            case 0:
              index = 2;
              break;
            case 1:
              index = 3;
              break;
            case 2:
               index = 4;
               break;
            case 3:
               index = 5;
               break;
            case 4:
			   index = 6;
               break;
            case 5:
               index = 7;
               break;
            case 6:
               index = 8;
               break;
            case 7:
            	 index = 9;
                 break;
            case 8:
               index = 10;
               break;
            case 9:
               index = 11;
               break;
           case 10:
              break decoding;
            default:
              index = 1;
              break;
            }
            sentinel++;
            current = "";
        } while(true);
        strings = fragments;
    }

}
