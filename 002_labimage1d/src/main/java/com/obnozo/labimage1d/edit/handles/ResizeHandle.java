/*
 * A white square handle for a polygon point. It paints only when the workflow selection state
 * reports lookupStrings[1] as active, and dragging it starts a PolygonPointDragTracker at the
 * PolygonLocator's position. When it is built with a cursor it listens to its own mouse motion. On
 * entry it shows a resize hint with a platform-dependent modifier name in the tool status line and
 * sets a horizontal resize cursor. On exit it restores the saved status line.
 */
package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

public class ResizeHandle extends AbstractHandle implements MouseMotionListener{


	/** Size of the handle */
	protected static final int SIZE = 6;

	/**
	 * Constructs the handle with a <code>null</code> owner.
	 */
	public ResizeHandle() {
		initSize();
	}

	/**
	 * Constructs the handle with the given GraphicalEditPart as its
	 * owner.
	 * 
	 * @param owner
	 *            GraphicalEditPart
	 */
	public ResizeHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initSize();
	}

	/**
	 * Constructs the handle with the given GraphicalEditPart and Cursor.
	 * 
	 * @param owner
	 *            GraphicalEditPart
	 * @param c
	 *            Cursor the Cursor to be displayed when the mouse pointer is
	 *            over the handle.
	 */
	public ResizeHandle(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();
		// Only this constructor registers the mouse listener, so the status line hint and cursor
		// changes apply only to handles created with a cursor.
		addMouseMotionListener(this);
	}

	protected Color getOutlineColor() {
		return ColorConstants.white;
	}

	/**
	 * Fill and outline are both white, so the handle appears as a solid white square.
	 */
	protected Color getFillColor() {
		return ColorConstants.white;

	}

	protected void initSize() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public void paintFigure(Graphics g) {
        // Painting depends on the second lookup string; when it is not active the handle is
        // invisible but keeps its bounds.
        if(LIWorkflowSelectionState.getInstance().isActivated(lookupStrings[1])) {
		Rectangle r = getBounds();
		// The one-pixel shrink keeps the outline inside the bounds: a 6 by 6 handle is drawn as a
		// 4 by 4 square offset by one pixel.
		r.shrink(1, 1);
		try {

			g.setBackgroundColor(getFillColor());

			g.fillRectangle(r.x, r.y, r.width, r.height);

			g.setForegroundColor(getOutlineColor());

			g.drawRectangle(r.x, r.y, r.width, r.height);

		} finally {
			// Undoes the shrink on the same Rectangle so the bounds survive painting, even if a
			// drawing call throws.
			r.expand(1, 1);
		}
        }
	}

	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
	 * @return com.obnozo.labimage1d.edit.tracker.PolygonPointDragTracker
	 */
	protected DragTracker createDragTracker() {
		// The locator must be a PolygonLocator; its position tells the tracker which polygon point
		// to move.
		return new com.obnozo.labimage1d.edit.tracker.PolygonPointDragTracker(
				this, getOwner(),
				((com.obnozo.labimage1d.edit.locator.PolygonLocator) getLocator())
						.getPosition());
	}

	/**
	 * Text and icon saved on a qualifying entry and written back on exit; they remain null until
	 * the first such entry.
	 */
	private Image previousIcon = null;

	private String previousText = null;

	public void mouseDragged(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
        // Three conditions must all hold: an ImageDiagramEditor, a DiagramGraphicalViewer
        // selection provider and a ToolFlags active tool. hasDiagramViewer looks the editor up
        // again on its own.
        if (editor instanceof ImageDiagramEditor
                && hasDiagramViewer()
                && editor.getEditDomain()
                        .getActiveTool() instanceof ToolFlags) {
            previousText = LIToolStatuslineContributionItem.getInstance()
                    .getText();
            previousIcon = LIToolStatuslineContributionItem.getInstance()
                    .getIcon();
            String del = Messages.MySelectionTool_windowsMOD1;
            // The modifier name defaults to MySelectionTool_windowsMOD1 and is switched to
            // MySelectionTool_macMOD1 when the OS string contains lookupStrings[0].
            if (Platform.getOS().contains(lookupStrings[0]))
                del = Messages.MySelectionTool_macMOD1;

            LIToolStatuslineContributionItem.getInstance().setMessage(previousIcon, NLS.bind(Messages.LaneResizeHandle_toolStatuslineMessage,
                    del));
        }

        // With a diagram viewer, the cursor becomes SIZEWE and stays that way only when
        // BandHandle.passThrough is false. When passThrough is true, or there is no diagram
        // viewer, the cursor is cleared to null. This runs whether or not the status line hint was
        // shown.
        if (hasDiagramViewer()) {
            this.setCursor(Cursors.SIZEWE);
            if (!BandHandle.passThrough) {
                return;
            }
        }
        this.setCursor(null);
	}

	/**
     * @return whether the selection provider of the last editor is a diagram viewer
     */
    private boolean hasDiagramViewer() {
        // The result is true only when the last editor's selection provider is a
        // DiagramGraphicalViewer. A null editor leaves the provider null, which fails the
        // instanceof test. A NullPointerException thrown while reaching the provider returns false
        // at once.
        boolean result = true;
        ISelectionProvider selectionProvider = null;
        try {
            ILIEditor editor = LIEditorUtil.getLastEditor();
            if (editor != null) {
                selectionProvider = editor.getSite().getSelectionProvider();
            }
        } catch (NullPointerException e) {
            return false;
        }

        if ( !(selectionProvider instanceof DiagramGraphicalViewer)) {
            result = false;
        }
        return result;
    }

    public void mouseExited(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// The restore needs the same three conditions as the entry, so a status line changed under
		// a different tool or editor is not reset here.
		if (editor instanceof ImageDiagramEditor && hasDiagramViewer()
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
	 * Both strings are computed once at class load; index 0 is matched against the OS name and
	 * index 1 gates painting.
	 */
	private static final String[] lookupStrings = {
			decode(""),
			decode("")};

	/**
	 * Decodes an embedded string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five fixed keys picked by its position modulo 5,
		// with the pattern repeating every five characters; the decoded string is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 41;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
