/*
 * Provides a 4-pixel square handle for resizing a band, painted black with a white border, but
 * only while a workflow selection state is active. A drag creates a BandResizeTracker that gets
 * the handle's index from its locator, so the locator must be a SplineLocator. While the active
 * tool is a ToolFlags, hovering swaps the status line for a resize hint; the earlier text and icon
 * are kept in fields and put back on exit.
 */
package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.creationtools.ToolFlags;
import com.obnozo.labimage1d.edit.locator.SplineLocator;
import com.obnozo.labimage1d.edit.tracker.BandResizeTracker;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import org.eclipse.core.runtime.Platform;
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

public class BandResizeHandle2 extends AbstractHandle implements MouseMotionListener {

  //data members
  protected final static int SIZE = 4;
  
  /**
   * Filled in by mouseExited's partner mouseEntered and read back by mouseExited.
   */
  private String savedStatusText;
  private Image savedIcon;

  /**
   * Index 0 is matched against the OS name; index 1 is the workflow selection state key.
   */
  private static final String[] STRINGS;

  // decodes the obfuscated string constants
  static {
    String[] encoded = new String[] { "", "" };
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      // Same scheme as in the other handles, with different masks.
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
        case 0:
          mask = 64;
          break;
        case 1:
          mask = 53;
          break;
        case 2:
          mask = 66;
          break;
        case 3:
          mask = 90;
          break;
        default:
          mask = 40;
          break;
        }
        chars[i] = (char) (chars[i] ^ mask);
      }
      encoded[index] = new String(chars).intern();
    }
    STRINGS = encoded;
  }
  
  public BandResizeHandle2() {
    initialize();
  }

  public BandResizeHandle2(GraphicalEditPart owner, Locator locator) {
    super(owner, locator);
    initialize();
  }

  public BandResizeHandle2(GraphicalEditPart owner, Locator locator,
      Cursor crs) {
    super(owner, locator, crs);
    initialize();
    // Only handles built with a cursor get the hover hint.
    addMouseMotionListener(this);
  }

  protected Color pickBorderColor() {
    return org.eclipse.draw2d.ColorConstants.white;
  }

  protected Color pickFillColor() {
    return org.eclipse.draw2d.ColorConstants.black;
  }

  protected void initialize() {
    setPreferredSize(new Dimension(SIZE, SIZE));
  }

  public void paintFigure(org.eclipse.draw2d.Graphics g) {
	  // While the state is inactive, nothing is painted.
	  if (LIWorkflowSelectionState.getInstance().isActivated(STRINGS[1])) {
	    Rectangle r = getBounds();
	    // Shrinks one pixel on each side so the border stays inside the bounds: a 4x4 box at
	    // (10,10) becomes 2x2 at (11,11).
	    r.shrink(1,1);
	    
	    try {
	      g.setBackgroundColor(pickFillColor());
	      g.fillRectangle(r.x, r.y, r.width, r.height);      
	      g.setForegroundColor(pickBorderColor());
	      g.setLineWidth(1);
	      g.drawRectangle(r.x, r.y, r.width, r.height);      
	    }
	    finally {
	      // getBounds returns the figure's own rectangle, so it is grown back here, and inside
	      // finally so that a drawing failure cannot leave the handle smaller.
	      r.expand(1,1);
	    }
	  }
  }

  
  protected DragTracker createDragTracker() {
    // A locator of any other type makes this cast throw when a drag starts.
    return new BandResizeTracker(this,getOwner(),((SplineLocator)getLocator()).getIndex());
  }
  
  public void mouseEntered(MouseEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor && editor.getEditDomain().getActiveTool() instanceof ToolFlags) {
			savedStatusText = LIToolStatuslineContributionItem.getInstance().getText();
			savedIcon = LIToolStatuslineContributionItem.getInstance().getIcon();
			
			String modifier = Messages.MySelectionTool_windowsMOD1; //default Windows
			String system =  Platform.getOS();
			// The Mac modifier label is chosen when the OS name contains the stored string.
			if (system.contains(STRINGS[0]))
		        modifier = Messages.MySelectionTool_macMOD1;
			
			String statusMessage = NLS.bind(Messages.LaneResizeHandle_toolStatuslineMessage, modifier);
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
