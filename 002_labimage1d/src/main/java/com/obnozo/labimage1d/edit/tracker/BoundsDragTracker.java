/*
 * Moves a lane figure by dragging, rejecting any position that would put the figure outside its
 * parent's bounds. Each mouse move first tests the shifted bounds. If they fit, the tracker
 * rebuilds a ConstrainRequest with the pointer location and makes the compound command from the
 * operation set current; otherwise the previous current command stays. Release repeats the test
 * and executes the command only when it passes.
 */
package com.obnozo.labimage1d.edit.tracker;

import com.obnozo.labimage1d.edit.bands.LaneFigure2;
import com.obnozo.labimage1d.edit.handles.BoundsTrackerListener;
import com.obnozo.labimage1d.edit.request.ConstrainRequest;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * The Class BoundsDragTracker moves a figure as long as it stays within the bounds of its parent.
 */
public class BoundsDragTracker extends SimpleDragTracker {

	/**
	 * Its figure is cast to LaneFigure2 in the bounds test, and its parent must be a
	 * GraphicalEditPart whose figure bounds set the limit.
	 */
	private GraphicalEditPart editPart;


	public static final String commandName = BoundsDragTracker.decode("");

	private static final String labels = BoundsDragTracker.decode("");
	/**
	 * Notified with mouseExited(null) on every button release.
	 */
	private final BoundsTrackerListener mouseHandler;


	/**
	 * Instantiates a new bounds drag tracker.
	 * 
	 * @param mouseHandler
	 *            the mouse handler
	 * @param editPart
	 *            the edit part
	 */
	public BoundsDragTracker(BoundsTrackerListener mouseHandler, GraphicalEditPart editPart) {
		this.mouseHandler = mouseHandler;
		this.editPart = editPart;
	}

	@Override
	protected boolean handleDragInProgress() {
		// An out-of-bounds move returns without setting a command, so the last accepted command
		// stays current.
		if(!isWithinParentBounds())
			return true;
			updateSourceRequest();
			setCurrentCommand(getCommand());
			return true;
	}
	
	private boolean isWithinParentBounds()
	{
		// Copied because translateToRelative mutates the point in place.
		Point location = getLocation().getCopy();
		editPart.getFigure().translateToRelative(location);
		LaneFigure2 laneFigure = ((LaneFigure2)editPart.getFigure());
		
		// offset between the mouse location and the center of the figure
		Point southEast = laneFigure.getPolygonPoints().getPoint(laneFigure.getIndexSouthEast());
		// The center is NW + (SE - NW) * 0.5: with NW (10, 20) and SE (30, 60), the difference
		// (20, 40) halves to (10, 20), giving a center of (20, 40).
		Point leftTop = laneFigure.getPolygonPoints().getPoint(laneFigure.getIndexNorthWest()).getTranslated(
				southEast.getDifference(laneFigure.getPolygonPoints().getPoint(laneFigure.getIndexNorthWest())).getScaled(0.5));
		// Shifting the bounds by pointer minus center centers the figure on the pointer, and
		// containment is tested on that shifted rectangle; a pointer at (25, 40) against a center
		// of (20, 40) shifts it 5 to the right.
		Dimension dif = location.getDifference(leftTop);
		
		Rectangle fig = editPart.getFigure().getBounds().getCopy();
		fig.translate(new Point(dif.width, dif.height));
		
		if(!((GraphicalEditPart)editPart.getParent()).getFigure().getBounds().contains(fig))
			return false;
		
		return true;
	}

	@Override
	protected String getCommandName() {
		return BoundsDragTracker.commandName;
	}

	@Override
	protected Request createSourceRequest() {
		return new ConstrainRequest();
	}

	@Override
	protected Command getCommand() {
		// Asks each edit part for a sub-command using the same request; unwrap yields the single
		// command directly when only one part is involved.
		List operationSet = getOperationSet();
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(labels);
		for (int i = 0; i < operationSet.size(); i++) {
			command.add(((EditPart) operationSet.get(i))
					.getCommand(getSourceRequest()));
		}
		return command.unwrap();
	}

	@Override
	protected boolean handleButtonUp(int button) {
		super.handleButtonUp(button);
		mouseHandler.mouseExited(null);
		// Checked after the superclass, so a release that would leave the parent executes nothing
		// here.
		if (!isWithinParentBounds()) {
			return true;
		}
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}

	@Override
	protected void updateSourceRequest() {
		super.updateSourceRequest();
		if (editPart.getFigure() instanceof NodeFigure) {
			ConstrainRequest request = (ConstrainRequest) getSourceRequest();
			request.setLocation(getLocation());
			// The request is unconstrained during the drag and constrained in any other state,
			// such as when rebuilt from handleButtonUp.
			if (isInState(STATE_DRAG_IN_PROGRESS)) {
				request.setConstrained(false);
			}
			else {
				request.setConstrained(true);
			}
		}
	}

	/**
	 * Decodes an obfuscated string constant.
	 * 
	 * @param encoded
	 *            the encoded string
	 * 
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its position modulo 5, and the five keys
		// repeat; applying it twice restores the input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0 :
					key = 48;
					break;
				case 1 :
					key = 25;
					break;
				case 2 :
					key = 94;
					break;
				case 3 :
					key = 55;
					break;
				default :
					key = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
