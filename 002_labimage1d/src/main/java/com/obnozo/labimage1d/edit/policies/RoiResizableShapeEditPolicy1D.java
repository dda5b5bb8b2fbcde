/*
 * Provides the edit policy for a region-of-interest polygon in the one-dimensional lane editor: it
 * builds the on-screen handles and turns handle requests into undoable commands. Selection changes
 * call updateSelectionHandles, which rebuilds the move, resize and per-point handles on a feedback
 * layer. Which handles appear depends on how many child areas the model element has and on which
 * workflow states are active. getCommand first changes the LaneFigure2 directly for live feedback.
 * When the request's finishing flag is set, it wraps figure-to-model coordinate writes, lane
 * updates and a change-log entry in a CompoundCommand, and ResetRfCommand realigns Rf lines with
 * the polygon's top or bottom edge.
 */
package com.obnozo.labimage1d.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandRemoveCoordinate;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandSetCoordinatesFromFigure;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.command2.ElementChangeLogCommand;
import com.obnozo.labimage1d.command.AddCoordinateCommand;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.handles.BoundsTrackerListener;
import com.obnozo.labimage1d.edit.handles.CornerTrackerListener;
import com.obnozo.labimage1d.edit.handles.LaneResizeHandle2;
import com.obnozo.labimage1d.edit.locator.CenterLocator;
import com.obnozo.labimage1d.edit.locator.CornerLocator;
import com.obnozo.labimage1d.edit.locator.IndexedNodeLocator;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RfLineEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.request.ConstrainRequest;
import com.obnozo.labimage1d.edit.request.HandleResizeRequest;
import com.obnozo.labimage1d.edit.request.HandleSnapRequest;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.RfLine1dArea;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.Node;

public class RoiResizableShapeEditPolicy1D extends ResizableShapeEditPolicy {

	public static int branchFlag;

	/**
	 * Host edit part given to the constructor; every figure, model and child lookup goes through
	 * it, while commands take their editing domain from getHost().
	 */
	private RoiEditPart editPart;

	/**
	 * Filled once by the static block; the entries are compared with request types and workflow
	 * state ids, and entry 0 names the feedback layer, so only the index of each entry matters.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[9];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		STRINGS = strings;
	}

	/**
	 * Decodes an XOR-obfuscated string constant.
	 */
	private static String decode(final String encoded) {
		// Each character is XORed with a key picked by its position modulo 5, so the five keys
		// repeat every five characters.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Transactional command that rebuilds Rf line coordinates from the current ROI figure. A line
	 * with value 0.0 gets the north-west point, then the points from the last index back down to
	 * the north-east index. A line with value 1.0 gets the south-west through south-east points in
	 * order. Any other value is left as it is. Example: in a 10-point polygon with NW at 0 and NE
	 * at 6, the coordinates become points 0, 9, 8, 7, 6.
	 */
	class ResetRfCommand extends AbstractTransactionalCommand {

		public ResetRfCommand(final TransactionalEditingDomain domain, final String label) {
			super(domain, label, null);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected CommandResult doExecuteWithResult(final IProgressMonitor monitor, final IAdaptable info)
				throws ExecutionException {
			ArrayList<RfLineEditPart> children = editPart.getFilteredChildrenForRfLines();
			for (int i = 0; i < children.size(); i++) {
				// Read from the figure at execution time, so the figure must already hold its
				// final shape; it must be a LaneFigure2 or the cast fails.
				LaneFigure2 roiFigure = (LaneFigure2) editPart.getFigure();
				RfLine1dArea rfArea = (RfLine1dArea)((Node) children.get(i).getModel()).getElement();
				// Exact floating-point comparison: only Rf values stored exactly as 0.0 or 1.0 are
				// reset.
				if (rfArea.getRfValue() == 0.0) {
					rfArea.getCoordinates().clear();
					Coordinate c1 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
					c1.setX(roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthWest()).x);
					c1.setY(roiFigure.getPolygonPoints().getPoint(roiFigure.getIndexNorthWest()).y);
					rfArea.getCoordinates().add(c1);
					// Walks backwards; if the north-east index is past the last point, only the
					// north-west coordinate is added.
					for (int k = roiFigure.getPolygonPoints().size() - 1; k >= roiFigure.getIndexNorthEast(); k--) {
						c1 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
						c1.setX(roiFigure.getPolygonPoints().getPoint(k).x);
						c1.setY(roiFigure.getPolygonPoints().getPoint(k).y);
						rfArea.getCoordinates().add(c1);
					}
				}
				if (rfArea.getRfValue() == 1.0) {
					rfArea.getCoordinates().clear();
					for (int k = roiFigure.getIndexSouthWest(); k <= roiFigure.getIndexSouthEast(); k++) {
						Coordinate c1 = DatamodelProjectFactory.eINSTANCE.createCoordinate();
						c1.setX(roiFigure.getPolygonPoints().getPoint(k).x);
						c1.setY(roiFigure.getPolygonPoints().getPoint(k).y);
						rfArea.getCoordinates().add(c1);
					}
				}
			}
			// Reports success even when there are no Rf line children.
			return CommandResult.newOKCommandResult();
		}

	}

	public RoiResizableShapeEditPolicy1D(final RoiEditPart editPart) {
		super();
		this.editPart = editPart;
		
	}

	/**
	 * Shows or hides the selection handles depending on the selection state of the edit part.
	 */
	public void updateSelectionHandles() {
		// Any selection state other than SELECTED_NONE, primary or not, shows the handles.
		if (editPart.getSelected() != EditPart.SELECTED_NONE) {
			addSelectionHandles();
		} else {
			removeSelectionHandles();
		}
	}
	
	/**
	 * Show selection handles.
	 */
	protected void addSelectionHandles() {
		// Clears earlier handles first so repeated calls do not stack duplicates, then starts a
		// fresh inherited handles list that removeSelectionHandles can later walk.
		removeSelectionHandles();
		handles = new ArrayList();

		// Point handles need one of two workflow states; resize and move handles are always
		// attempted, but each of those methods adds nothing when the area has children.
		if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[8])
				|| LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])) {
			addPolygonPointHandles();
		}
		addResizeHandles();
		addMoveHandle();
	}
	
	/**
	 * Add move handle to the center of the roi object.
	 */
	private void addMoveHandle() {
		// no point handles, an item can only be moved if it is a root item
		if (getChildCount() == 0) {
			// Only childless areas get the centre move handle. It goes into the handles list, so
			// it can be removed later, and onto the feedback layer, so it is drawn.
			IFigure feedbackLayer = getLayer(STRINGS[0]);
			BoundsTrackerListener handle = new BoundsTrackerListener(editPart, new CenterLocator(editPart.getFigure()),
					Cursors.SIZEALL);
			handles.add(handle);
			feedbackLayer.add(handle);
		}
	}
	
	/**
	 * Add all point handles.
	 */
	private void addPolygonPointHandles() {
		
		int polygonPointsCount = 0;
		// The count stays zero unless the figure is a NodeFigure with a non-null point list; a
		// zero count means no point handles.
		if (editPart.getFigure() instanceof NodeFigure && ((LaneFigure2) editPart.getFigure()).getPolygonPoints() != null) {
			polygonPointsCount = ((LaneFigure2) editPart.getFigure()).getPolygonPoints().size();
		}
		IFigure feedbackLayer = getLayer(STRINGS[0]);

		// One handle per polygon point, located by index, only if no child area has children of
		// its own and the polygon has more than four points or the area has children. Example: a
		// childless four-point polygon gets none, and a five-point one gets five.
		if (!hasNestedChildren() && (polygonPointsCount > 4 || getChildCount() > 0)) {
			for (int i = 0; i < polygonPointsCount; i++) {
				CornerTrackerListener handle = new CornerTrackerListener(editPart, new IndexedNodeLocator(
						editPart.getFigure(), i), Cursors.SIZEALL);
				handles.add(handle);
				feedbackLayer.add(handle);
			}
		}
	}
	
	/**
	 * Add transform handles.
	 */
	private void addResizeHandles() {
		
		// Eight handles: the four corners use SIZEALL, north and south use SIZENS, and west and
		// east use SIZEWE. They are added in the order NW, SW, S, SE, NE, N, W, E, and only for
		// childless areas.
		IFigure feedbackLayer = getLayer(STRINGS[0]);
		LaneResizeHandle2 hdl;
		// add 8 resize handles
		if (getChildCount() == 0) { // no point handles, an item can only be moved if it is a root item

			hdl = new LaneResizeHandle2(editPart, new CornerLocator(editPart.getFigure(),
					PositionConstants.NORTH_WEST), Cursors.SIZEALL);
			handles.add(hdl);
			feedbackLayer.add(hdl);

			hdl = new LaneResizeHandle2(editPart, new CornerLocator(editPart.getFigure(),
					PositionConstants.SOUTH_WEST), Cursors.SIZEALL);
			handles.add(hdl);
			feedbackLayer.add(hdl);

			hdl = new LaneResizeHandle2(editPart, new CornerLocator(editPart.getFigure(),
					PositionConstants.SOUTH), Cursors.SIZENS);
			handles.add(hdl);
			feedbackLayer.add(hdl);

			hdl = new LaneResizeHandle2(editPart, new CornerLocator(editPart.getFigure(),
					PositionConstants.SOUTH_EAST), Cursors.SIZEALL);
			handles.add(hdl);
			feedbackLayer.add(hdl);

			hdl = new LaneResizeHandle2(editPart, new CornerLocator(editPart.getFigure(),
					PositionConstants.NORTH_EAST), Cursors.SIZEALL);
			handles.add(hdl);
			feedbackLayer.add(hdl);

			hdl = new LaneResizeHandle2(editPart, new CornerLocator(editPart.getFigure(),
					PositionConstants.NORTH), Cursors.SIZENS);
			handles.add(hdl);
			feedbackLayer.add(hdl);

			hdl = new LaneResizeHandle2(editPart, new CornerLocator(editPart.getFigure(),
					PositionConstants.WEST), Cursors.SIZEWE);
			handles.add(hdl);
			feedbackLayer.add(hdl);

			hdl = new LaneResizeHandle2(editPart, new CornerLocator(editPart.getFigure(),
					PositionConstants.EAST), Cursors.SIZEWE);
			handles.add(hdl);
			feedbackLayer.add(hdl);

		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.gef.editpolicies.NonResizableEditPolicy#getCommand(org.eclipse
	 * .gef.Request)
	 */
	@Override
	public Command getCommand(final Request request) {
		
		// Cast before any request type is checked, so the host figure must be a LaneFigure2 even
		// for requests that end in the superclass.
		LaneFigure2 roiFigure = (LaneFigure2) editPart.getFigure();		
		// Point move: the figure point moves at once for feedback. A command is built only when
		// isResizing is set; otherwise the request falls through to the remaining checks.
		if (STRINGS[7].equals(request.getType())) {
			roiFigure.movePolygonPoint(
					((HandleSnapRequest) request).getHandleIndex(), ((HandleSnapRequest) request).getLocation(),
					((HandleSnapRequest) request).isSnapping());
			if (((HandleSnapRequest) request).isResizing()) {
				// Order inside the compound: ROI coordinates, one coordinate command per filtered
				// lane, the Rf reset, the change log, then addLaneCommands appends another
				// coordinate command for each LaneEditPart child.
				CompoundCommand finalCommand = new CompoundCommand(
						Messages.ResizableShapeEditPolicyRoi1D_adjustingRoiAndLaneCoordinatesCompoundCommandName);
				LICommandSetCoordinatesFromFigure pointsCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) this.getHost()).getEditingDomain(),
						Messages.ResizableShapeEditPolicyRoi1D_relocateRoiBendPointCommandName, editPart);
				finalCommand.add(new ICommandProxy(pointsCommand));
				for (Iterator it = editPart.getFilteredChildrenForLanes().iterator(); it.hasNext();) {
					LaneEditPart laneEP = (LaneEditPart) it.next();
					pointsCommand = new LICommandSetCoordinatesFromFigure(
							((IGraphicalEditPart) this.getHost()).getEditingDomain(),
							Messages.ResizableShapeEditPolicyRoi1D_relocateLaneFromRoiBendPointCommandName, laneEP);
					finalCommand.add(new ICommandProxy(pointsCommand));
				}
				finalCommand.add(new ICommandProxy(new ResetRfCommand(((IGraphicalEditPart) this.getHost())
						.getEditingDomain(), Messages.ResizableShapeEditPolicyRoi1D_resetRfCommand)));
				// ElementChangeLogCommand is already a GEF command, so it is added without an
				// ICommandProxy wrapper.
				finalCommand.add(new ElementChangeLogCommand(editPart, 10, 24));
				addLaneCommands(finalCommand);
				return finalCommand;
			}

		}
		// Handle resize: the figure is resized immediately. With isResizing set, only the ROI
		// coordinates and a log entry are recorded; lanes get no commands here.
		if (STRINGS[2].equals(request.getType())) {
			roiFigure.resizeByHandle(((HandleResizeRequest) request).getHandleIndex(),
					((HandleResizeRequest) request).getLocation());
			if (((HandleResizeRequest) request).isResizing()) {
				LICommandSetCoordinatesFromFigure pointsCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) this.getHost()).getEditingDomain(),
						Messages.ResizableShapeEditPolicyRoi1D_resizeRoiCommandName, editPart);

				CompoundCommand finalCommand = new CompoundCommand(Messages.Command_resizeCompound);
				ElementChangeLogCommand elementChangeLog = new ElementChangeLogCommand(editPart, 10, 22);
				finalCommand.add(new ICommandProxy(pointsCommand));
				finalCommand.add(elementChangeLog);
				return finalCommand;
			}
		}

		// Bend-point removal builds a command without first changing the ROI figure. It fits one
		// cubic spline to the top edge and one to the bottom edge, leaving out the removed index,
		// then fits each lane figure to them. Top edge example: with 10 points, NE at 6 and NW at
		// 0, removing point 8 gives top points 6, 7, 9, 0.
		if (STRINGS[4].equals(request.getType())) {
			CompoundCommand finalCommand = new CompoundCommand(
					Messages.ResizableShapeEditPolicyRoi1D_removeBendPointCompoundCommandName);

			LICommandRemoveCoordinate coordinatesCommand = new LICommandRemoveCoordinate(
					((IGraphicalEditPart) this.getHost()).getEditingDomain(),
					Messages.ResizableShapeEditPolicyRoi1D_removeBendPointCommandName, editPart,
					((HandleSnapRequest) request).getHandleIndex());
			finalCommand.add(new ICommandProxy(coordinatesCommand));
			ArrayList<LIDoublePrecisionPoint> splinePoints = new ArrayList<LIDoublePrecisionPoint>();

			PointList pl = roiFigure.getPolygonPoints();
			for (int i = roiFigure.getIndexNorthEast(); i <= pl.size() - 1; i++) {
				if (i != ((HandleSnapRequest) request).getHandleIndex()) {
					splinePoints.add(new LIDoublePrecisionPoint(pl.getPoint(i).x, pl.getPoint(i).y));
				}
			}
			if (((HandleSnapRequest) request).getHandleIndex() != roiFigure.getIndexNorthWest()) {
				splinePoints.add(new LIDoublePrecisionPoint(pl.getPoint(roiFigure.getIndexNorthWest()).x, pl.getPoint(roiFigure
						.getIndexNorthWest()).y));
			}

			LIFitterCubicSplineInterpolation splineFitter_NO = new LIFitterCubicSplineInterpolation(splinePoints, false);
			splinePoints.clear();

			for (int i = roiFigure.getIndexSouthWest(); i <= roiFigure.getIndexSouthEast(); i++) {
				if (i != ((HandleSnapRequest) request).getHandleIndex()) {
					splinePoints.add(new LIDoublePrecisionPoint(pl.getPoint(i).x, pl.getPoint(i).y));
				}
			}
			LIFitterCubicSplineInterpolation splineFitter_SO = new LIFitterCubicSplineInterpolation(splinePoints, false);

			for (Iterator it = editPart.getFilteredChildrenForLanes().iterator(); it.hasNext();) {
				LaneEditPart laneEP = (LaneEditPart) it.next();

				((LaneFigure) laneEP.getFigure()).adjustLaneToRoi(splineFitter_NO, splineFitter_SO);
				LICommandSetCoordinatesFromFigure pointsCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) this.getHost()).getEditingDomain(),
						Messages.ResizableShapeEditPolicyRoi1D_relocateLaneFromRoiBendPointCommandName, laneEP);
				finalCommand.add(new ICommandProxy(pointsCommand));
			}
			finalCommand.add(new ElementChangeLogCommand(editPart, 10, 30));

			return finalCommand;

		}

		// Adding a bend point needs the workflow state in entry 1. The location is made
		// figure-relative, and its y is replaced by the rounded value of the chosen edge's spline
		// at that x.
		if (STRINGS[5].equals(request.getType())
				&& LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])) {
			Point figureLocation = ((LocationRequest) request).getLocation();
			roiFigure.translateToRelative(figureLocation);
			// The edge flag comes from the request's extended data; a missing entry makes the
			// Boolean unboxing throw a NullPointerException.
			boolean splineNorth = (Boolean) request.getExtendedData().get(STRINGS[3]);
			double splineValueX = figureLocation.x;
			double splineValueY;
			if (splineNorth) {
				splineValueY = roiFigure.getSplineFitter(8).computeValue(splineValueX);
			} else {
				splineValueY = roiFigure.getSplineFitter(32).computeValue(splineValueX);
			}
			figureLocation.y = (int) Math.round(splineValueY);

			PointList pl = roiFigure.getPolygonPoints();
			// Finds the insertion index. The top edge is scanned from the north-east index upward
			// for the first point with a smaller x; if none is found, the new point goes at the
			// end of the list. Example: top points 6 to 9 with x 80, 60, 40, 20 and a new x of 50
			// give index 8.
			int indexCandidate = -1;
			if (splineNorth) {
				boolean stopSearch = false;
				for (int i = roiFigure.getIndexNorthEast(); i < pl.size() && !stopSearch; i++) {
					if (pl.getPoint(i).x < figureLocation.x) {
						indexCandidate = i;
						stopSearch = true;
					}
				}
				if (!stopSearch) {
					indexCandidate = pl.size();
				}
			} else {
				// The bottom edge is scanned from south-west to south-east for the first point
				// with a larger x. There is no fallback here, so the index stays -1 when the new x
				// is at or beyond every bottom point.
				boolean stopSearch = false;
				for (int i = roiFigure.getIndexSouthWest(); i <= roiFigure.getIndexSouthEast() && !stopSearch; i++) {
					if (pl.getPoint(i).x > figureLocation.x) {
						indexCandidate = i;
						stopSearch = true;
					}
				}
			}

			CompoundCommand finalCommand = new CompoundCommand(
					Messages.ResizableShapeEditPolicyRoi1D_addBendPointCompoundCommandName);
			AddCoordinateCommand coordinatesCommand = new AddCoordinateCommand(
					((IGraphicalEditPart) this.getHost()).getEditingDomain(),
					Messages.ResizableShapeEditPolicyRoi1D_addPolygonPointCommandName, editPart, indexCandidate, figureLocation,
					false);
			ElementChangeLogCommand elementChangeLog = new ElementChangeLogCommand(editPart, 10, 20);
			finalCommand.add(new ICommandProxy(coordinatesCommand));
			finalCommand.add(elementChangeLog);

			return finalCommand;
		}

		// Whole-ROI move: the figure moves immediately. With isConstrained set, the ROI
		// coordinates and a log entry are recorded; lanes are not included.
		if (STRINGS[6].equals(request.getType())) {
			roiFigure.moveTo(((ConstrainRequest) request).getLocation());
			if (((ConstrainRequest) request).isConstrained()) {
				CompoundCommand finalCommand = new CompoundCommand(
						Messages.ResizableShapeEditPolicyRoi1D_moveRoiCompoundCommandName);

				LICommandSetCoordinatesFromFigure pointsCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) this.getHost()).getEditingDomain(),
						Messages.ResizableShapeEditPolicyRoi1D_resizeRoiCommandName, editPart);
				ElementChangeLogCommand elementChangeLog = new ElementChangeLogCommand(editPart, 10, 21);

				finalCommand.add(new ICommandProxy(pointsCommand));
				finalCommand.add(elementChangeLog);
				return finalCommand;
			}
		}
		// Unmatched request types, and snap, resize or move requests whose finishing flag is
		// unset, get the superclass behaviour.
		return super.getCommand(request);
	}

	/**
	 * Adds a coordinate update command for every lane child of the roi.
	 */
	private void addLaneCommands(final CompoundCommand command) {
		// Walks every child edit part rather than the filtered lane list and keeps only
		// LaneEditPart instances, so other children such as Rf lines are skipped.
		for (int childCount = 0; childCount < editPart.getChildren().size(); childCount++) {
			Object object = (Object) editPart.getChildren().get(childCount);
			if (object instanceof LaneEditPart) {
				LaneEditPart laneEditPart = (LaneEditPart) editPart.getChildren().get(childCount);
				LICommandSetCoordinatesFromFigure pointsCommand = new LICommandSetCoordinatesFromFigure(
						((IGraphicalEditPart) this.getHost()).getEditingDomain(),
						Messages.ResizableShapeEditPolicyRoi1D_relocateLaneFromRoiBendPointCommandName, laneEditPart);
				command.add(new ICommandProxy(pointsCommand));
			}
		}
	}

	/**
	 * @return number of child areas
	 */
	private int getChildCount() {
		// Counts only direct child areas; the node's element must be an Area or the cast fails.
		return ((Area) ((Node) editPart.getModel()).getElement()).getChildren().size();
	}

	/**
	 * @return true if has nested children
	 */
	@SuppressWarnings("unchecked")
	private boolean hasNestedChildren() {
		Iterator iter;
		// Checks one level down and returns true at the first child area that has children of its
		// own; no children means false.
		for (iter =((Area) ((Node) editPart.getModel()).getElement()).getChildren().iterator(); iter.hasNext();) {
			Area childArea = (Area) iter.next();
			if (childArea.getChildren().size() > 0) {
				return true;
			}
		}
		return false;
	}
}
