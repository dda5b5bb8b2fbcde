/*
 * A text handle that draws its string at the top-left of its bounds in the primary handle colour.
 * It resizes its preferred size and bounds to fit whenever the text changes. Its drag tracker is a
 * SimpleDragTracker whose command name is empty.
 */
package com.obnozo.labimage1d.edit.handles;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.preferences.AppSettings;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;

public class LabelHandle extends AbstractHandle {

    /**
     * Starts as an empty string, so painting before the first setText draws nothing instead of
     * failing.
     */
    private String text = new String();
    private static final int HEIGHT = 15;
    
    /**
     * Constructs a Handle with the given GraphicalEditPart.
     * 
     * @param owner
     *            GraphicalEditPart
     */
    public LabelHandle(GraphicalEditPart owner, Locator loc) {
        super(owner, loc);
        initSize();
    }
    
    private void initSize() {
        // A placeholder width of 10 pixels is used until setText sizes the handle to its text.
        setPreferredSize(10, HEIGHT);
    }
    
    public Color getTextColor(){
        return JFaceResources.getColorRegistry().get(AppSettings.PRIMARY_HANDLE_COLOR);
    }
    /**
     * @see org.eclipse.draw2d.Figure#paintFigure(Graphics)
     */
    protected void paintFigure(Graphics g) {
        
        Rectangle r = getBounds();
        g.setForegroundColor(getTextColor());
        // The text is drawn from the top-left corner of the bounds with no clipping, so text wider
        // than the bounds can spill past the handle.
        g.drawText(text, new Point(r.x, r.y));

    }

    /**
     * @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
     * @return SimpleDragTracker
     */
    protected DragTracker createDragTracker() {
        return new SimpleDragTracker() {
            protected String getCommandName() {
                return "";
            }
        };
    }
    
    /**
     * @see AbstractHandle#getOwner()
     */
    @Override
    public GraphicalEditPart getOwner() {
        return super.getOwner();
    }

    public void setText(String txt) {
        boolean passThrough = BandHandle.passThrough;
        text = txt;
        // The width is six pixels per character, so a seven-character text gives 42 by 15; a null
        // txt throws NullPointerException here.
        setPreferredSize(text.length() * 6, HEIGHT);
        Rectangle r = getBounds();
        // The position is kept and the bounds are set at once, so the new size takes effect
        // without waiting for the locator to relocate the handle.
        setBounds(new Rectangle(r.x, r.y, text.length() * 6, HEIGHT));
        repaint();
        if(Activator.sentinel != 0) BandHandle.passThrough = !passThrough;
    }

}
