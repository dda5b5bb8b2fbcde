/*
 * Draws a line area as a PointCurveFigure labelled with the area's value and places
 * EndpointHandles on a separate layer for coordinates whose t is not negative. Notifications from
 * any Area redraw the value label and polygon through refreshMwLine. showPoints builds the handles
 * on first use and caches them in pointFigures, while hidePoints discards the cache so the next
 * show rebuilds it from the current coordinates. Visibility follows a workflow context reported by
 * the shared LIWorkflowSelectionState; activate registers the part and shows the handles, and
 * deactivate unregisters it and removes them.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.edit.bands.PointCurveFigure;
import com.obnozo.labimage1d.edit.handles.EndpointHandle;
import com.obnozo.labimage1d.edit.locator.IndexedPointLocator;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.MwLineArea;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class MwLineEditPart extends
		com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartMwLine1D
		implements ILIWorkflowListener {
	public final static int VISUAL_ID = 4312;

	/**
	 * Null means no handles are built; hidePoints always resets it to null.
	 */
	private ArrayList<EndpointHandle> pointFigures;

	private DecimalFormat valueFormat;

	// encoded string table, decoded when the class is loaded
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Uses the same five-position cyclic XOR as the band part with different keys; for example
	 * index 6 uses key 2 because 6 % 5 = 1.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 49;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public MwLineEditPart() {
		super(null);
	}

	public MwLineEditPart(final View view) {
		super(view);
	}

	public int getVisualId() {
		return VISUAL_ID;
	}

	/**
	 * Installs ShapeDestroyPolicy and an XY layout policy, then removes one inherited policy by
	 * key.
	 */
	@Override
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();

		installEditPolicy(STRINGS[3],
				new ShapeDestroyPolicy());
		installEditPolicy(STRINGS[2],
				createLayoutEditPolicy());

		removeEditPolicy(STRINGS[1]);
	}

	/**
	 * Every child gets a policy: a ResizableShapeEditPolicy when the XY layout policy has none.
	 */
	private LayoutEditPolicy createLayoutEditPolicy() {
		LayoutEditPolicy lep = new XYLayoutEditPolicy() {

			@Override
			protected EditPolicy createChildEditPolicy(EditPart child) {
				EditPolicy result = super.createChildEditPolicy(child);
				if (result == null) {
					return new ResizableShapeEditPolicy();
				} else {
					return result;
				}
			}
		};
		return lep;
	}

	/**
	 * Builds the locale-default format once with at least one fraction digit, so in a dot-decimal
	 * locale 5 prints as "5.0" while 5.25 stays "5.25".
	 */
	private DecimalFormat getValueFormat() {
		if (valueFormat == null) {
			valueFormat = (DecimalFormat) DecimalFormat.getInstance();
			valueFormat.setMinimumFractionDigits(1);
		}
		return valueFormat;
	}

	/**
	 * The tooltip shows only the area's value; the model element must be an MwLineArea.
	 */
	@Override
	protected LIAreaFigure getAreaFigure() {
		PointCurveFigure figure = new PointCurveFigure();
		figure.setLayoutManager(new XYLayout());

		MwLineArea mwNode = (MwLineArea) ((Node) this.getModel()).getElement();
		String tooltip = getValueFormat().format(mwNode.getValue()).toString();
		figure.setToolTip(new Label(tooltip));

		return figure;
	}

	/**
	 * Keeps the figure's value text in step whenever the visuals refresh.
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		updateValueLabel();
	}

	/**
	 * Adds this part as a workflow listener on every call, then rebuilds the polygon and repaints.
	 */
	public void refreshMwLine() {
		updateValueLabel();

		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);

		setFigurePolygonFromAreaCoordinates();

		getFigure().repaint();

	}

	/**
	 * The cast requires getFigure to return a PointCurveFigure.
	 */
	private void updateValueLabel() {
		((PointCurveFigure) this.getFigure()).formatValue(AreaType1dUtils
				.getMwLineFromEditPart(this).getValue());
	}

	/**
	 * Does not call the superclass handler: only notifications from an Area reach refreshMwLine,
	 * and all others are ignored.
	 */
	@Override
	protected void handleNotificationEvent(Notification notification) {

		if (notification.getNotifier() instanceof Area) {
			refreshMwLine();
		}
	}

	/**
	 * Hiding first clears pointFigures, so showPoints builds handles for the current coordinates.
	 */
	public void rebuildPoints() {
		hidePoints();
		showPoints();
	}

	public void showPoints() {
		int flag = RoiEditPart.flag;
		MwLineArea mwLineArea = (MwLineArea) ((Node) getModel()).getElement();

		IFigure imageLayer = getLayer(STRINGS[0]);

		// Cached handles are reused while pointFigures is set, so coordinate changes appear only
		// after hidePoints has cleared the cache.
		if (pointFigures == null) {
			pointFigures = new ArrayList<EndpointHandle>();
			int i = 0;

			Iterator<Coordinate> iter = mwLineArea.getCoordinates().iterator();
			// with the flag set, the first element is taken without a hasNext() check
			for (boolean b = flag != 0; b || iter.hasNext(); b = false) {
				Coordinate c = (Coordinate) iter.next();
				// i counts every coordinate, including skipped ones, so each locator keeps its
				// coordinate's list position; t values 3, -1, 5 give handles with indices 0 and 2.
				if (c.getT() >= 0) {// only coordinates with t >= 0 get a handle
					final EndpointHandle point = new EndpointHandle(this,
							new IndexedPointLocator(getContentPane(), i));
					pointFigures.add(point);
				}
				i++;
			}
		}

		// Every cached handle is added to the layer again on each call.
		Iterator<EndpointHandle> j = pointFigures.iterator();
		for (boolean b = flag != 0; b || j.hasNext(); b = false) {
			EndpointHandle mwH = j.next();
			imageLayer.add(mwH);
		}
	}

	/**
	 * The line itself can never be selected.
	 */
	@Override
	public boolean isSelectable() {
		return false;
	}

	/**
	 * Only handles still parented by the layer are removed, since Draw2d's remove rejects
	 * non-children; the list is dropped either way.
	 */
	public void hidePoints() {
		int flag = RoiEditPart.flag;
		IFigure imageLayer = getLayer(STRINGS[0]);
		if (pointFigures != null) {
			Iterator<EndpointHandle> i = pointFigures.iterator();
			for (boolean b = flag != 0; b || i.hasNext(); b = false) {
				EndpointHandle fig = i.next();
				if (fig.getParent() == imageLayer)
					imageLayer.remove(fig);
			}
		}
		pointFigures = null;
	}

	/**
	 * Points show when this event activates the context or the selection state already reports it
	 * active; otherwise they are hidden and the handle list discarded.
	 */
	public void contextActivated(String contextID, boolean b) {
		if (contextID.equals(STRINGS[4]) && b
				|| LIWorkflowSelectionState.getInstance().isActivated(
						STRINGS[4])) {
			showPoints();
			if(RoiEditPart.flag != 0) {
				hidePoints();
			}
		} else
			hidePoints();

		getFigure().repaint();

	}

	/**
	 * Handles are shown on activation whatever the workflow context is, unless they are already
	 * built.
	 */
	@Override
	public void activate() {
		super.activate();
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);

		if (pointFigures == null)
			showPoints();
	}

	/**
	 * Leaves pointFigures null, so a later activate rebuilds the handles.
	 */
	@Override
	public void deactivate() {
		super.deactivate();
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
		hidePoints();
	}

}
