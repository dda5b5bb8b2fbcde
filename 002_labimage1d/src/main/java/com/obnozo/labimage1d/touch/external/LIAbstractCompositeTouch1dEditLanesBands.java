/*
 * Base for touch pages where the user picks lanes or bands on the canvas. All behaviour, including
 * handling a touched point, comes from AbstractElementSelectComposite. getCanvas is widened here
 * to public, and concrete subclasses must supply navigation to the neighbouring composites.
 */
package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.touch.AbstractElementSelectComposite;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractCompositeTouch1dEditLanesBands extends AbstractElementSelectComposite
{

    public LIAbstractCompositeTouch1dEditLanesBands( Composite parent, ILITouchProcess process )
    {

        super( parent, process );
    }

    public LIAbstractCompositeTouch1dEditLanesBands( Composite parent, ILITouchProcess process, LINodeEditPartLane1D laneNode )
    {

        super( parent, process, laneNode );
    }

    /**
     * Re-declared abstract so each subclass defines its own navigation in both directions.
     */
    @Override
    public abstract void previousComposite();

    @Override
    public abstract void nextComposite();

    @Override
    public ILITouchProcess getProcess()
    {

        return super.getProcess();
    }

    @Override
    public LICanvasSwt1dTouch getCanvas()
    {

        return super.getCanvas();
    }

    /**
     * The touched point goes unchanged to the superclass, which decides what element it hits.
     */
    @Override
    protected void handleElement( Point point )
    {

        super.handleElement( point );
    }
}
