package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage1d.preferences.AppSettings;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

public class LaneResizeHandle extends AbstractHandle {

    /** Size of the handle */
    protected static final int SIZE = 12;
	
    /**
     * Constructs the handle with a <code>null</code> owner.
     */
    public LaneResizeHandle() {
        initSize();
    }
    /**
     * Constructs the handle with the given GraphicalEditPart as its owner.
     * 
     * @param owner GraphicalEditPart
     */
    public LaneResizeHandle(GraphicalEditPart owner, Locator loc) {
        super(owner, loc);
        initSize();
    }
    /**
     * Constructs the handle with the given GraphicalEditPart and Cursor.
     * 
     * @param owner GraphicalEditPart
     * @param c Cursor the Cursor to be displayed when the mouse pointer is over the handle.
     */
    public LaneResizeHandle(GraphicalEditPart owner, Locator loc, Cursor c) {
        super(owner, loc, c);
        initSize();
    }
    
    protected Color getFillColor(){
		return JFaceResources.getColorRegistry().get(AppSettings.PRIMARY_HANDLE_COLOR);
	}
    
    protected void initSize() {
        setPreferredSize(new Dimension(SIZE, SIZE));
    }

    public void paintFigure(Graphics g) {
        Rectangle r = getBounds();
      
            g.setForegroundColor(getFillColor());
            g.setBackgroundColor(getFillColor());
            g.fillOval(r);
            
    }

    /**
     * @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
     * @return com.obnozo.labimage1d.edit.tracker.LaneLabelDragTracker
     */
    protected DragTracker createDragTracker() {
        return new com.obnozo.labimage1d.edit.tracker.LaneLabelDragTracker(getOwner());
    }

    /**
     * @see AbstractHandle#getOwner()
     */
    @Override
    public GraphicalEditPart getOwner() {
        return super.getOwner();
    }
}
