/*
 * A small square handle that paints only when the workflow selection state reports lookupString as
 * active. Dragging it starts a BandSnapDragTracker on the owner edit part at the index held by its
 * IndexedNodeLocator. When it is built with a cursor it also listens to its own mouse motion.
 * Entering it swaps the tool status line for a hint, and leaving it puts back the text and icon
 * saved on entry.
 */
package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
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

public class BandTrackerListener extends AbstractHandle implements MouseMotionListener {

	/** Size of the handle */
	protected static final int SIZE = 6;

	public BandTrackerListener() {
		initSize();
	}

	public BandTrackerListener(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initSize();
	}

	public BandTrackerListener(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();
		// Only this constructor registers the handle as its own mouse motion listener, so handles
		// built by the other two constructors never touch the status line.
		addMouseMotionListener(this);
	}

	protected Color getOutlineColor() {
		return JFaceResources.getColorRegistry().get(AppSettings.SECONDARY_HANDLE_COLOR);
	}

	/**
	 * Fill and outline both come from SECONDARY_HANDLE_COLOR, so the square is drawn in one solid
	 * colour.
	 */
	protected Color getFillColor() {
		return JFaceResources.getColorRegistry().get(AppSettings.SECONDARY_HANDLE_COLOR);

	}

	protected void initSize() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public void paintFigure(Graphics g) {
        // When the key is not active, nothing is painted, but the figure keeps its bounds.
        if(LIWorkflowSelectionState.getInstance().isActivated(lookupString)) {
		Rectangle r = getBounds();
		// Shrinking by one pixel on each side keeps the outline inside the bounds; a 6 by 6 handle
		// at (10,10) is drawn as a 4 by 4 square at (11,11).
		r.shrink(1, 1);
		try {

			g.setBackgroundColor(getFillColor());

			g.fillRectangle(r.x, r.y, r.width, r.height);

			g.setForegroundColor(getOutlineColor());

			g.drawRectangle(r.x, r.y, r.width, r.height);

		} finally {
			// Expanding in the finally block undoes the shrink on the same Rectangle, so the
			// bounds are back to their size even if a drawing call throws.
			r.expand(1, 1);
		}
        }
	}

	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
	 * @return com.obnozo.labimage1d.edit.tracker.BandSnapDragTracker
	 */
	protected DragTracker createDragTracker() {
		// The locator must be an IndexedNodeLocator and the owner a GraphicalEditPart, or these
		// casts throw ClassCastException.
		return new com.obnozo.labimage1d.edit.tracker.BandSnapDragTracker(
				this, (GraphicalEditPart) getOwner(),
				((com.obnozo.labimage1d.edit.locator.IndexedNodeLocator) getLocator())
						.getIndex());
	}

	/**
	 * Status line text and icon saved by mouseEntered and restored by mouseExited; both stay null
	 * until an enter passes its checks.
	 */
	private String previousText;

	private Image previousIcon;

	public void mouseDragged(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
		// The hint is shown only when the last editor is an ImageDiagramEditor and its active tool
		// is a ToolFlags; otherwise the status line is left alone.
		ILIEditor editor =LIEditorUtil.getLastEditor();;
		if (editor instanceof ImageDiagramEditor
				&& editor.getEditDomain().getActiveTool() instanceof ToolFlags) {
			previousText = LIToolStatuslineContributionItem.getInstance()
					.getText();
			previousIcon = LIToolStatuslineContributionItem.getInstance()
					.getIcon();
			// The modifier text is inserted into the hint message by NLS.bind, and the icon saved
			// on entry is shown with the new text.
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
		// The same checks as on entry are repeated, so the saved text and icon are restored only
		// while those conditions hold.
		ILIEditor editor =LIEditorUtil.getLastEditor();;
		if (editor instanceof ImageDiagramEditor
				&& editor.getEditDomain().getActiveTool() instanceof ToolFlags) {
			LIToolStatuslineContributionItem.getInstance().setMessage(
					previousIcon, previousText);
		}
	}

	public void mouseHover(MouseEvent me) {
	}

	public void mouseMoved(MouseEvent me) {
	}

	/**
	 * Key tested in paintFigure; it is computed once when the class is loaded.
	 */
	private static final String lookupString = decode("");

	/**
	 * Decodes an embedded string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five fixed keys chosen by its position modulo 5, so
		// the key pattern repeats every five characters; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 83;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
