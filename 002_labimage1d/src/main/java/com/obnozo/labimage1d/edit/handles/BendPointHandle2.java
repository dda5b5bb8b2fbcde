/*
 * A 9-pixel round handle drawn as an oval outline in the secondary handle colour. Dragging it
 * starts a BendpointDragTracker built from its MidpointLocator's start index, end index and
 * offset. When it is built with a cursor it listens to its own mouse motion. On entry it replaces
 * the tool status line with a hint, and on exit it restores the saved text and icon.
 */
package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.preferences.AppSettings;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

public class BendPointHandle2 extends AbstractHandle implements MouseMotionListener {

	/**
	 * Filled by mouseEntered and written back by mouseExited; an exit that runs before any
	 * qualifying entry restores null text and icon.
	 */
	private String previousText = null;
	
	private Image previousIcon = null;
	
	/** Size of the handle */
	protected static final int SIZE = 9;

	/**
	 * Constructs a BendpointHandle with a <code>null</code> owner.
	 */
	public BendPointHandle2() {
		initSize();
	}

	/**
	 * Constructs a BendpointHandle with the given GraphicalEditPart.
	 * 
	 * @param owner
	 *            GraphicalEditPart
	 */
	public BendPointHandle2(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initSize();
	}

	public BendPointHandle2(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();
		// Only this constructor adds the mouse motion listener, so the status line hint appears
		// only for handles created with a cursor.
		addMouseMotionListener(this);
	}

	protected Color getOutlineColor() {
		return JFaceResources.getColorRegistry().get(AppSettings.SECONDARY_HANDLE_COLOR);
	}

	protected void initSize() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		// The one-pixel shrink keeps the oval inside the bounds: 9 by 9 bounds give a 7 by 7 oval
		// one pixel in from the top-left corner.
		r.shrink(1, 1);
		try {

			g.setForegroundColor(getOutlineColor());

			g.drawOval(r);

		} finally {
			// Restores the same Rectangle that getBounds returned, leaving the bounds unchanged
			// after painting even if drawOval throws.
			r.expand(1, 1);
		}
	}

	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
	 * @return BendpointDragTracker
	 */
	protected DragTracker createDragTracker() {
		// The locator is cast three times to MidpointLocator, so any other locator type makes the
		// drag fail with ClassCastException.
		return new com.obnozo.labimage1d.edit.tracker.BendpointDragTracker(
				this, getOwner(),
				((com.obnozo.labimage1d.edit.locator.MidpointLocator)getLocator()).getStartIndex(),
				((com.obnozo.labimage1d.edit.locator.MidpointLocator)getLocator()).getEndIndex(),
				((com.obnozo.labimage1d.edit.locator.MidpointLocator)getLocator()).getOffset()
		);
	}

	public void mouseDragged(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
		// Only the active tool type is checked here, not the editor type, and the call chain
		// assumes getLastEditor returns an editor.
		if (LIEditorUtil.getLastEditor().getEditDomain().getActiveTool() instanceof ToolFlags) {
			previousText = LIToolStatuslineContributionItem.getInstance()
					.getText();
			previousIcon = LIToolStatuslineContributionItem.getInstance()
					.getIcon();
			String del = Messages.MySelectionTool_mod2;
			LIToolStatuslineContributionItem.getInstance()
					.setMessage(
							previousIcon,
							NLS.bind(
									Messages.LaneBendHandle_toolStatuslineMessage,
									del));
		}

	}

	public void mouseExited(MouseEvent me) {
		// The condition matches mouseEntered, so the text and icon saved there are written back
		// only while a ToolFlags tool is still active.
		if (LIEditorUtil.getLastEditor().getEditDomain().getActiveTool() instanceof ToolFlags) {
			LIToolStatuslineContributionItem.getInstance().setMessage(
					previousIcon, previousText);
		}
	}

	public void mouseHover(MouseEvent me) {
	}

	public void mouseMoved(MouseEvent me) {
	}
}
