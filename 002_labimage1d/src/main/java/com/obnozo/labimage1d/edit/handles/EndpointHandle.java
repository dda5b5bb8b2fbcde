package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.edit.parts.MwLineEditPart;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

/**
 * Handle for a point of a line; dragging it relocates the point at the
 * locator's index.
 */
public class EndpointHandle extends AbstractHandle implements MouseMotionListener {

	/** Size of the handle */
	protected static final int SIZE = 12;

	private Image previousIcon;

	private String previousText;

	/**
	 * Constructs a Handle with a <code>null</code> owner.
	 */
	public EndpointHandle() {
		initSize();
	}

	/**
	 * Constructs the handle with the given GraphicalEditPart as its
	 * owner.
	 * 
	 * @param owner
	 *            GraphicalEditPart
	 */
	public EndpointHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initSize();
	}

	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#isEnabled()
	 */
	public boolean isEnabled() {
		return true;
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
	public EndpointHandle(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();
		addMouseMotionListener(this);
	}

	protected Color getOutlineColor() {
		return ColorConstants.blue;
	}

	protected Color getFillColor() {
		return ColorConstants.blue;
	}

	protected void initSize() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		r.shrink(1, 1);
		try {

			g.setBackgroundColor(getFillColor());

			g.fillOval(r.x, r.y, r.width, r.height);

		} finally {
			r.expand(1, 1);
		}
	}

	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
	 * @return DragTracker
	 */
	protected DragTracker createDragTracker() {
		return new com.obnozo.labimage1d.edit.tracker.MwLineHandleRelocateTracker(
				this, getOwnerPart(), (((com.obnozo.labimage1d.edit.locator.IndexedPointLocator) getLocator())
						.getIndex()));
	}

	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#getOwner()
	 * @return The connectionPart
	 */
	public MwLineEditPart getOwnerPart() {
		return ((MwLineEditPart) getOwner());
	}

	public void mouseDragged(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor
				&& editor.getEditDomain().getActiveTool() instanceof ToolFlags) {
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
		ILIEditor editor = LIEditorUtil.getLastEditor();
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
}
