/*
 * Edit part for a grimace line inside a lane. It draws the line as a spline area figure with an XY
 * layout, colours it by selection state, and hands selection drags to a clone-or-move tracker.
 * When its GrimaceLine1dArea model changes, it has the parent lane drop its cached images and both
 * XY series, then refreshes the bend-point handles. addGrimaceCoordinates seeds the line with a
 * start and an end coordinate taken from the lane's spline fitters, and chart input comes from the
 * parent lane.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.SplineAreaFigure;
import com.obnozo.labimage1d.edit.policies.GrimaceLineBendPointEditPolicy;
import com.obnozo.labimage1d.edit.tracker.CloneOrMoveDragTracker;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.GrimaceLine1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.JFaceResources;

public class LineEditPart extends LIAbstractAreaNodeEditPart implements
		ILIChartingContributer {

	public int getVisualId() {
		return LineEditPart.VISUAL_ID;
	}

	public static final int VISUAL_ID = 4321;

	public LineEditPart() {
		super(null);
	}

	public LineEditPart(View view) {
		super(view);
	}

	@Override
	public void setSelected(int value) {
		super.setSelected(value);
		// Recolour after every selection change so the line switches between the normal and the
		// selected line colour from the JFace colour registry.
		this.refreshForegroundColor();
	}

	protected void refreshForegroundColor() {
		if (this.getSelected() == EditPart.SELECTED_NONE) {
			this.setForegroundColor(JFaceResources.getColorRegistry().get(
					AppSettings.LINE_COLOR_KEY));
		} else {
			this.setForegroundColor(JFaceResources.getColorRegistry().get(
					AppSettings.SELECTED_LINE_COLOR_KEY));
		}
	}

	public DragTracker getDragTracker(Request request) {
		// Only selection requests get the clone-or-move tracker; all other requests keep the
		// inherited tracker.
		if (request instanceof SelectionRequest) {
			return new CloneOrMoveDragTracker(this);
		} else {
			return super.getDragTracker(request);
		}
	}

	@Override
	protected void createDefaultEditPolicies() {
		// Super runs first so the policies installed below replace whatever it registered under
		// the same roles; the role at index 3 is then removed altogether.
		super.createDefaultEditPolicies();
		this.installEditPolicy(editPolicyKeys[2],
				new LaneImageDestroyPolicy());
		this.installEditPolicy(editPolicyKeys[1],
				this.createLayoutEditPolicy());
		this.removeEditPolicy(editPolicyKeys[3]);

	}

	/**
	 * Returns an XY layout policy that falls back to a resizable shape policy
	 * for children without one.
	 */
	private LayoutEditPolicy createLayoutEditPolicy() {
		// A child with no policy of its own gets a resizable shape policy, so no child is left
		// without one.
		LayoutEditPolicy lep = new XYLayoutEditPolicy() {

			/** {@inheritDoc} */
			@Override
			protected EditPolicy createChildEditPolicy(EditPart child) {
				EditPolicy result = super.createChildEditPolicy(child);
				if (result == null) {
					return new ResizableShapeEditPolicy();
				}
				return result;
			}

		};
		return lep;
	}

	@Override
	protected LIAreaFigure getAreaFigure() {
		SplineAreaFigure result = new SplineAreaFigure();
		// The XY layout places children by their constraint rectangles, which is what the XY
		// layout edit policy above edits.
		XYLayout layout = new XYLayout();
		result.setLayoutManager(layout);
		return result;
	}

	@Override
	protected void handleNotificationEvent(Notification event) {
		super.handleNotificationEvent(event);

		// A change on the grimace area makes the lane's derived data stale, so its work and
		// display images and XY series 0 and 1 are deleted and the bend-point handles are redrawn
		// for the new coordinates.
		if (event.getNotifier() instanceof GrimaceLine1dArea) {
			EditPart lane = ((LaneEditPart) this.getParent());
			((LaneEditPart) lane).deleteLaneWorkImage();
			((LaneEditPart) lane).deleteLaneDisplayImage();
			((LaneEditPart) lane).deleteXYSeries(0);
			((LaneEditPart) lane).deleteXYSeries(1);
			((GrimaceLineBendPointEditPolicy) this
					.getEditPolicy(editPolicyKeys[0]))
					.refreshSelectionHandles();
		}
	}

	/**
	 * Adds the start and end coordinates of the grimace line at the height of
	 * the given point, taking the x values from the lane's spline fitters.
	 */
	public void addGrimaceCoordinates(final Point pt) {
		// The model edit runs inside a transactional command on this part's editing domain,
		// wrapped in an ICommandProxy and executed at once.
		AbstractTransactionalCommand command = new AbstractTransactionalCommand(
				this.getEditingDomain(),
				Messages.NodeEditPartGrimaceLine1D_initGrimacelineCommand, null) {

			@Override
			protected CommandResult doExecuteWithResult(
					IProgressMonitor monitor, IAdaptable info)
					throws ExecutionException {
				Area area = null;
				Coordinate coordinate;
				final EditPart parent = LineEditPart.this.getParent();
				final LaneFigure figure = (LaneFigure) ((LaneEditPart) parent)
						.getFigure();
				// translateToRelative changes pt in place, so the caller's point is altered too
				// and the lines below read the lane-relative y.
				figure.translateToRelative(pt);
				// The start x comes from spline fitter 1 at the point's height and the end x from
				// fitter 4 at the same height; for example, with relative y 50 and a fitter value
				// of 12.6, the start becomes (13, 50).
				double xValue = figure.getSplineFitter(1).computeValue(pt.y);
				pt.x = (int) Math.round(xValue);
				xValue = figure.getSplineFitter(4).computeValue(pt.y);
				Point endPoint = new Point((int) Math.round(xValue), pt.y);
				// The coordinates are written to the semantic Area behind this node's notation
				// view.
				area = (Area) ((Node) LineEditPart.this.getModel()).getElement();
				EList<Coordinate> coords = area.getCoordinates();
				coordinate = DatamodelProjectFactory.eINSTANCE
						.createCoordinate();
				coordinate.setX(pt.x);
				coordinate.setY(pt.y);
				// The start is tagged T 8 and the end T 16, and both are appended in that order
				// after any coordinates already present.
				coordinate.setT(8);
				coords.add(coordinate);
				coordinate = DatamodelProjectFactory.eINSTANCE
						.createCoordinate();
				coordinate.setX(endPoint.x);
				coordinate.setY(endPoint.y);
				coordinate.setT(16);
				coords.add(coordinate);

				return CommandResult.newOKCommandResult();
			}

		};
		ICommandProxy cmd = new ICommandProxy(command);
		cmd.execute();
	}

	/**
	 * @see com.obnozo.labimage.core.charting.external.view.ILIChartingContributer#getChartInput()
	 */
	public LIChartInput getChartInput() {
		// The line has no chart input of its own; it returns the parent lane's input.
		LaneEditPart lane = ((LaneEditPart) this.getParent());
		return lane.getChartInput();
	}

	/**
	 * Role keys used above: index 0 holds the bend-point policy, 1 the layout policy, 2 the
	 * destroy policy, and 3 a role that is removed after super installs it.
	 */
	private static final String[] editPolicyKeys = new String[] {
			"",
			"",
			"",
			"" };
}
