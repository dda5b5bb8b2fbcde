package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.edit.locator.IndexedNodeLocator;
import com.obnozo.labimage1d.edit.tracker.CornerResizeTracker;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.AppSettings;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Tool;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

public class CornerTrackerListener extends AbstractHandle implements MouseMotionListener{

	/**
	 * The dimension of this handle
	 */
	protected static final int SIZE = 6;
	
	private Image icon;
	private String statusText ; 
	
	/**
	 * Default Constructor
	 */
	public CornerTrackerListener() {
		super();
		initSize();
	}


	/**
	 * Constructor
	 * 
	 * @param owner GraphicalEditPart the corresponding editpart of this figure
	 * @param loc Locator parent locator
	 */
	public CornerTrackerListener(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
		initSize();
	}


	/**
	 * Constructor
	 * 
	 * @param owner GraphicalEditPart the corresponding editpart of this figure
	 * @param loc Locator 
	 * @param c Cursor
	 */
	public CornerTrackerListener(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();
		this.addMouseMotionListener(this);
	}


	/**
	 * Get the color of this markup
	 * 
	 * @return Color the color
	 */
	protected Color getColor() {
		// Return the color registered in the color registry
		return JFaceResources.getColorRegistry().get(AppSettings.BEND_HANDLE_COLOR); 
	}


	/**
	 * Initialize size of this markup
	 */
	protected void initSize() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}


	/**
	 * Paints the markup figure.
	 * 
	 * @param graphics Graphics 
	 * @see org.eclipse.draw2d.Figure#paintFigure(Graphics)
	 */
	public void paintFigure(Graphics graphics) {
		Rectangle r = getBounds();

		// Paint trak point
		graphics.setForegroundColor(getColor());
		graphics.setBackgroundColor(getColor());
		graphics.fillRectangle(r);
	}


	/**
	 * Creates and returns a new resize tracker for the locator's index.
	 * 
	 * @return DragTracker the drag tracker
	 */
	protected DragTracker createDragTracker() {
		IndexedNodeLocator locator = (IndexedNodeLocator)getLocator();
		int trackerIndex = locator.getIndex();
		CornerResizeTracker tracker = new CornerResizeTracker(this, getOwner(), trackerIndex);
		return tracker;
	}


	
	@Override
	public void mouseDragged(MouseEvent event) {
		
	}


	@Override
	public void mouseEntered(MouseEvent event) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor instanceof ImageDiagramEditor) {
			Tool probeTool = currentEditor.getEditDomain().getActiveTool(); 
			if (probeTool instanceof ToolFlags) {
				statusText =LIToolStatuslineContributionItem.getInstance().getText();	
				icon =LIToolStatuslineContributionItem.getInstance().getIcon();	
				String mod1= Messages.MySelectionTool_mod2;
				
				String message = NLS.bind(Messages.LaneBendHandle_toolStatuslineMessage, mod1);
				LIToolStatuslineContributionItem.getInstance().setMessage(icon, message);
			} 
		}
		
	}


	@Override
	public void mouseExited(MouseEvent event) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor instanceof ImageDiagramEditor) {
			Tool probeTool = currentEditor.getEditDomain().getActiveTool(); 
			if (probeTool instanceof ToolFlags) {
				LIToolStatuslineContributionItem.getInstance().setMessage(icon, statusText);
			} 
		}
	}


	@Override
	public void mouseHover(MouseEvent event) {
		
	}


	@Override
	public void mouseMoved(MouseEvent event) {
		
	}	
}
