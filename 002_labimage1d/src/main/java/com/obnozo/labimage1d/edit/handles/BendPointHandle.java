/*
 * Provides a 5-pixel solid white square handle at a lane bend point, painted only while a workflow
 * selection state is active. A drag creates a LaneBendEditTracker with the index from its locator,
 * so the locator must be an IndexedNodeLocator. While the active tool is a ToolFlags, hovering
 * shows a bend hint in the status line and saves the previous text and icon, which mouseExited
 * restores.
 */
package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.edit.locator.IndexedNodeLocator;
import com.obnozo.labimage1d.edit.tracker.LaneBendEditTracker;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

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

public class BendPointHandle extends AbstractHandle implements MouseMotionListener {

  public BendPointHandle() {
    initialize();
  }
  
  public BendPointHandle(GraphicalEditPart owner, Locator locator) {
    super(owner, locator);
    initialize();
  }

  public BendPointHandle(GraphicalEditPart owner, Locator locator,
      Cursor crs) {
    super(owner, locator, crs);
    initialize();
    // Only handles built with a cursor listen for hover and show the hint.
    addMouseMotionListener(this);
  }

  protected Color pickBorderColor() {
    return org.eclipse.draw2d.ColorConstants.white;
  }

  protected Color pickFillColor() {
    return org.eclipse.draw2d.ColorConstants.white;
  }

  protected void initialize() {
    // SIZE is a compile-time constant declared further down, so it already holds 5 here.
    setPreferredSize(new Dimension(SIZE, SIZE));
  }

  public void paintFigure(org.eclipse.draw2d.Graphics g) {
	  // Outside the state, the handle paints nothing.
	  if (LIWorkflowSelectionState.getInstance().isActivated(ENCODED_STRING)) {
	    Rectangle r = getBounds();
	    // Shrinks so the one-pixel border fits inside the bounds; the finally block grows the
	    // figure's own rectangle back.
	    r.shrink(1,1);
	    
	    try {
	      g.setBackgroundColor(pickFillColor());
	      g.fillRectangle(r.x, r.y, r.width, r.height);      
	      g.setForegroundColor(pickBorderColor());
	      // Fill and border are both white, so the square looks solid.
	      g.drawRectangle(r.x, r.y, r.width, r.height);      
	    }
	    finally {
	      r.expand(1,1);
	    }
	  }

  }
  
  
  protected DragTracker createDragTracker() {
    // The locator index tells the tracker which bend point is being dragged.
    return new LaneBendEditTracker(this,getOwner(),((IndexedNodeLocator)getLocator()).getIndex());
  }
  
  
	/**
	 * Set on entry and read on exit, so the status line gets back what it showed before.
	 */
	private String savedStatusText;
	private Image savedIcon;
	
	protected static final int SIZE = 5;

	private static final String ENCODED_STRING;

	// decodes the obfuscated string constant
	static {
		// Each character is XORed with a mask chosen by its position modulo 5.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 53;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 101;
				break;
			case 3:
				mask = 74;
				break;
			default:
				mask = 78;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		ENCODED_STRING = new String(chars).intern();
	}
	
  	public void mouseEntered(MouseEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor && editor.getEditDomain().getActiveTool() instanceof ToolFlags) {
			savedStatusText = LIToolStatuslineContributionItem.getInstance().getText();
			savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
			
			// Unlike the other handles, no OS check is made; the mod2 label is always used.
			String modifier = Messages.MySelectionTool_mod2;
			String statusMessage = NLS.bind(Messages.LaneBendHandle_toolStatuslineMessage, modifier);
			LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, statusMessage);
		}
  	}

  	public void mouseExited(MouseEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor && editor.getEditDomain().getActiveTool() instanceof ToolFlags) {
			LIToolStatuslineContributionItem.getInstance().setMessage(savedIcon, savedStatusText);
		}
  	}

  	//empty because MouseMotionListener
  	public void mouseDragged(MouseEvent e) {		
  	}
  	//empty because MouseMotionListener
  	public void mouseHover(MouseEvent e) {		
  	}
  	//empty because MouseMotionListener
  	public void mouseMoved(MouseEvent e) {		
  	}
  
}
