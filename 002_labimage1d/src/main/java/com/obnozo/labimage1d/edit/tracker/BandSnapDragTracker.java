/*
 * Drives the drag of one handle of a curve figure. On each mouse move it fills a
 * HandleLocationRequest with the handle index and a location, asks every edit part in the
 * operation set for a command, and keeps the combined command as current. On release it builds the
 * request again and executes it. The location becomes a band's peak when snapping is enabled in
 * the plug-in preferences and the pointer is near a peak in a lane under it. Holding MOD3 on
 * release for an inner handle sends an unsnapped request of its own type instead.
 */
package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.bands.LaneFigure;
import com.obnozo.labimage1d.edit.bands.SplineCurveFigure;
import com.obnozo.labimage1d.edit.handles.BandTrackerListener;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.edit.request.HandleLocationRequest;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;

/**
 * The Class BandSnapDragTracker is a drag tracker used to move a handle of a curve figure. When the mouse is in the
 * proximity of a band peak, the handle snaps to that peak.
 */
public class BandSnapDragTracker extends SimpleDragTracker {

	/**
	 * Part whose figure owns the handle: requests are filled only when that figure is a
	 * NodeFigure, and snapping searches lanes only when the part's parent is a RoiEditPart.
	 */
	private GraphicalEditPart editPart;

	/** The index of the handle to be manipulated */
	private int index;

	public static final String commandName = BandSnapDragTracker.decode("");

	/**
	 * Request type set only by prepareSourceRequest, so the MOD3 release request differs in type
	 * from those built by updateSourceRequest.
	 */
	public static final String requestType = BandSnapDragTracker.decode("");
	/**
	 * labels[0] is the compound command's debug label, labels[1] is the key of the integer
	 * snap-distance preference and labels[2] the key of the boolean preference that turns snapping
	 * on.
	 */
	private static final String[] labels = new String[] { BandSnapDragTracker.decode(""),
			BandSnapDragTracker.decode(""), BandSnapDragTracker.decode("") };
	/**
	 * Notified with mouseExited(null) on every button release, after the superclass has handled
	 * the release.
	 */
	private final BandTrackerListener mouseHandler;

	/**
	 * Instantiates a new band snap drag tracker.
	 * 
	 * @param mouseHandler
	 *            the mouse handler
	 * @param editPart
	 *            the edit part
	 * @param index
	 *            the index
	 */
	public BandSnapDragTracker(BandTrackerListener mouseHandler, GraphicalEditPart editPart, int index) {
		this.mouseHandler = mouseHandler;
		this.editPart = editPart;
		this.index = index;
	}

	@Override
    protected boolean handleDragInProgress() {
		// Each mouse move rebuilds the request and replaces the current command, so the command
		// follows the latest pointer position; nothing is executed here.
		if (isDragValid()) {
			updateSourceRequest();
			setCurrentCommand(getCommand());
			return true;
		}
		return true;
	}

	/** Dragging is always allowed for this tracker. */
	private boolean isDragValid() {
		return true;
	}

	@Override
	protected String getCommandName() {
		return BandSnapDragTracker.commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return new HandleLocationRequest();
	}

	@Override
	protected Command getCommand() {
		// Asks each edit part in the operation set for a sub-command using the same source
		// request; unwrap returns the lone command directly when there is only one.
		List operationSet = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(BandSnapDragTracker.labels[0]);
		for (int i = 0; i < operationSet.size(); i++) {
			command.add(((EditPart) operationSet.get(i)).getCommand(getSourceRequest()));
		}
		return command.unwrap();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		// The superclass runs first; the request is then rebuilt from the release position and the
		// resulting command is executed here.
		super.handleButtonUp(button);
		mouseHandler.mouseExited(null);
		// The MOD3 branch applies only to inner handles because index 0 and the last polygon point
		// are excluded: with 5 points, only indices 1 to 3 qualify, and the endpoints fall through
		// to the normal snapped update.
		if (getCurrentInput().isModKeyDown(SWT.MOD3)
				&& index != 0
				&& index != ((SplineCurveFigure) editPart.getFigure()).getPolygonPoints()
						.size() - 1) {
			prepareSourceRequest();
			setCurrentCommand(getCommand());
			executeCurrentCommand();
		}
		else if (isDragValid()) {
			updateSourceRequest();
			setCurrentCommand(getCommand());
			executeCurrentCommand();
		}
		return true;
	}

	private void prepareSourceRequest() {
		// Uses the raw pointer location without findSnapLocation, and always marks the request as
		// resizing.
		if (editPart.getFigure() instanceof NodeFigure) {
			HandleLocationRequest request = (HandleLocationRequest) getSourceRequest();
			request.setHandleIndex(index);
			request.setLocation(getLocation());
			request.setType(BandSnapDragTracker.requestType);
			request.setResizing(true);
		}
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (editPart.getFigure() instanceof NodeFigure) {
			HandleLocationRequest request = (HandleLocationRequest) getSourceRequest();
			request.setHandleIndex(index);
			request.setLocation(findSnapLocation());
			// Resizing is false while the tracker is in the drag-in-progress state and true in any
			// other state, such as when called from handleButtonUp.
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				request.setResizing(false);
			}
			else {
				request.setResizing(true);
			}
		}
	}

	private Point findSnapLocation() {
		// Copied because translateToRelative mutates its argument, while the absolute location
		// from getLocation is still needed for the fallback return.
		Point location = getLocation().getCopy();
		IPreferenceStore preferenceStore = Activator.getDefault()
				.getPreferenceStore();
		if (preferenceStore.getBoolean(BandSnapDragTracker.labels[2])) {
			if (editPart.getParent() instanceof RoiEditPart) {
				RoiEditPart roiEditPart = (RoiEditPart) editPart.getParent();
				// Converts the point into the ROI figure's coordinates, the space in which lane
				// bounds and band peaks are compared.
				roiEditPart.getFigure().translateToRelative(location);
				for (Iterator iter = roiEditPart.getChildren().iterator(); iter.hasNext();) {
					Object child = iter.next();
					if (child instanceof LaneEditPart) {
						LaneFigure laneFigure = (LaneFigure) ((LaneEditPart) child)
								.getFigure();
						// A lane matches when location.x lies within its horizontal extent, with
						// both edges inclusive; y is not checked at this level.
						if (laneFigure.getBounds().x <= location.x
								&& laneFigure.getBounds().x
										+ laneFigure.getBounds().width >= location.x) {
							for (Iterator iterator = ((LaneEditPart) child).getChildren()
									.iterator(); iterator.hasNext();) {
								Object object = iterator.next();
								if (object instanceof BandEditPart) {
									ILIEditor editor = LIEditorUtil
											.getLastEditor();
									double scale;
									if (editor instanceof ImageDiagramEditor) {
										scale = ((ImageDiagramEditor) editor)
												.getZoomManager().getZoom();
									}
									else {
										scale = 1;
									}
									// snap distance from the preferences, corrected by the zoom level
									int proximity = (int) (preferenceStore.getInt(BandSnapDragTracker.labels[1]) / scale);
									// Both axes must be strictly closer than proximity, so the
									// catch area is a square; the first qualifying band in lane
									// and child order wins.
									if (Math.abs(AreaType1dUtils.getBandFromEditPart((NodeEditPart) object)
												.getPeakX()
												- location.x) < proximity
											&& Math.abs(AreaType1dUtils.getBandFromEditPart((NodeEditPart) object)
																.getPeakY()
														- location.y) < proximity) {
										// The peak is mapped back to absolute coordinates so that
										// it matches the unsnapped location returned at the end.
										Point point = new Point(
												AreaType1dUtils.getBandFromEditPart((NodeEditPart) object)
														.getPeakX(),
												AreaType1dUtils.getBandFromEditPart((NodeEditPart) object)
														.getPeakY());
										((RoiEditPart) editPart.getParent())
												.getFigure().translateToAbsolute(
														point);
										return point;
									}
								}
							}
						}
					}
				}
			}
		}
		// The unmodified pointer location is returned when snapping is off, when the parent is not
		// a ROI, or when no peak is in range.
		return getLocation();
	}

	/**
	 * Decodes an obfuscated string constant.
	 * 
	 * @param encoded
	 *            the encoded string
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its position modulo 5, and the five keys
		// repeat; applying it twice restores the input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
