package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.edit.tracker.BoundsDragTracker;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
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
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

public class BoundsTrackerListener extends AbstractHandle implements MouseMotionListener{

	/**
	 * The dimension of this handle
	 */
	protected static final int SIZE = 6;
	
	private String statusText;
	private Image icon;
	
	/**
	 * Default Constructor
	 */
	public BoundsTrackerListener() {
		super();
		initSize();
	}


	/**
	 * Constructor
	 * 
	 * @param owner GraphicalEditPart the corresponding editpart of this figure
	 * @param loc Locator parent locator
	 */
	public BoundsTrackerListener(GraphicalEditPart owner, Locator loc) {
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
	public BoundsTrackerListener(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();
		this.addMouseMotionListener(this);
	}


	/**
	 * Get the line color of this markup
	 * 
	 * @return Color the color
	 */
	protected Color getLineColor() {
		return ColorConstants.red;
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
		graphics.setForegroundColor(getLineColor());
		graphics.drawLine(r.getLeft(), r.getRight());
		graphics.drawLine(r.getTop(), r.getBottom());
	}


	/**
	 * Creates and returns a new drag tracker for this handle.
	 * 
	 * @return DragTracker the drag tracker
	 */
	protected DragTracker createDragTracker() {		
		BoundsDragTracker tracker = new BoundsDragTracker(this, getOwner());
		return tracker;
	}

	
	private static final String osName;
	static
	{
		// XOR-decodes the constant with a five-step key
		char[] a=("").toCharArray();
		for(int k=0;k<a.length;++k) {
		    switch(k%5)
			{
				case 0:
					a[k]=(char)(a[k]^'B');
					break;
	
				case 1:
					a[k]=(char)(a[k]^'\007');
					break;
	
				case 2:
					a[k]=(char)(a[k]^'\035');
					break;
	
				case 3:
					a[k]=(char)(a[k]^'o');
					break;
	
				default:
					a[k]=(char)(a[k]^'\022');
					break;
			}
		}
		osName=new String(a).intern();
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
				String mod1= Messages.MySelectionTool_windowsMOD1;
				
				if (Platform.getOS().contains(osName)) {
					mod1 = Messages.MySelectionTool_macMOD1;
				} 
				String message = NLS.bind(Messages.RoiMoveHandle_toolStatuslineMessage, mod1);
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
