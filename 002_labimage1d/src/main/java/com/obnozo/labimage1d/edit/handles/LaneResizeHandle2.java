package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.edit.locator.CornerLocator;
import com.obnozo.labimage1d.edit.tracker.NodeDragTracker;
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

public class LaneResizeHandle2 extends AbstractHandle implements MouseMotionListener {

	/**
	 * The dimension of this handle
	 */
	protected static final int SIZE = 6;

	private String statusText ; 
	private Image icon;
	
	/**
	 * Default Constructor
	 */
	public LaneResizeHandle2() {
		super();
		initSize();
	}

	/**
	 * Constructor
	 * 
	 * @param owner GraphicalEditPart the corresponding editpart of this figure
	 * @param loc Locator parent locator
	 */
	public LaneResizeHandle2(GraphicalEditPart owner, Locator loc) {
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
	public LaneResizeHandle2(GraphicalEditPart owner, Locator loc, Cursor c) {
		super(owner, loc, c);
		initSize();
		this.addMouseMotionListener(this);
	}

	/**
	 * Get the border color of this markup
	 * 
	 * @return Color the color
	 */
	protected Color getBorderColor() {
		return ColorConstants.white;
	}

	/**
	 * Get the fill color of this markup
	 * 
	 * @return Color the color
	 */
	protected Color getFillColor() {
		return ColorConstants.black;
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
		boolean debugCoverage = BandHandle.passThrough;
		Rectangle r = getBounds();

		// Paint trak point
		r.shrink(1, 1);
        try {
        	graphics.setBackgroundColor(getFillColor());
        	graphics.fillRectangle(r.x, r.y, r.width, r.height);
        	graphics.setForegroundColor(getBorderColor());
        	graphics.setLineWidth(1);
        	graphics.drawRectangle(r.x, r.y, r.width, r.height);
        } finally {
        	r.expand(1, 1);
        }
		

		if (debugCoverage) {
			int sentinel = Activator.sentinel;
			int test = sentinel +1;
			Activator.sentinel = test;
		}
	}

	/**
	 * Creates and returns a new drag tracker using the locator's corner.
	 * 
	 * @return DragTracker the drag tracker
	 */
	protected DragTracker createDragTracker() {
		CornerLocator locator = (CornerLocator)getLocator();
		NodeDragTracker tracker = new NodeDragTracker(this, getOwner(), locator.getCorner());
		return tracker;
	}
	
	
	private static final String osName;
	static
	{
		// XOR-decodes the constant with a five-step key
		char[] a=("").toCharArray();
		for(int x=0;x<a.length;++x) {
		    switch(x%5)
			{
				case 0:
					a[x]=(char)(a[x]^']');
					break;
	
				case 1:
					a[x]=(char)(a[x]^'Y');
					break;
	
				case 2:
					a[x]=(char)(a[x]^'h');
					break;
	
				case 3:
					a[x]=(char)(a[x]^'\t');
					break;
	
				default:
					a[x]=(char)(a[x]^'l');
					break;
			}
		}
		osName=new String(a).intern();
	}

	
	@Override
	public void mouseDragged(MouseEvent me) {
		
	}


	@Override
	public void mouseEntered(MouseEvent me) {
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
				String message = NLS.bind(Messages.LaneResizeHandle_toolStatuslineMessage, mod1);
				LIToolStatuslineContributionItem.getInstance().setMessage(icon, message);
			} 
		}
		
		
	}


	@Override
	public void mouseExited(MouseEvent me) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (currentEditor instanceof ImageDiagramEditor) {
			Tool probeTool = currentEditor.getEditDomain().getActiveTool(); 
			if (probeTool instanceof ToolFlags) {
				LIToolStatuslineContributionItem.getInstance().setMessage(icon, statusText);
			} 
		}
		
	}


	@Override
	public void mouseHover(MouseEvent me) {
		
	}


	@Override
	public void mouseMoved(MouseEvent me) {
		
	}
}
