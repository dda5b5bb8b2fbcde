/*
 * Base for touch pages that combine the lane canvas, a chart container and a table. Every method
 * passes straight through to AbstractLaneTouchComposite, so the lane stepping, canvas and chart
 * behaviour all come from there. The overrides make those inherited protected members visible as
 * part of this type. Concrete subclasses must still supply how the user moves to the previous and
 * next composite.
 */
package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.touch.AbstractLaneTouchComposite;

import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractCompositeTouch1dCanvasChartTable extends AbstractLaneTouchComposite
{

    public LIAbstractCompositeTouch1dCanvasChartTable( Composite parent, ILITouchProcess process )
    {

        super( parent, process );
    }

    public LIAbstractCompositeTouch1dCanvasChartTable( Composite parent, ILITouchProcess process, LINodeEditPartLane1D laneNode )
    {

        super( parent, process, laneNode );
    }

    /**
     * Declared abstract again, so each concrete subclass must supply its own backward step even
     * though the superclass has this method.
     */
    @Override
    public abstract void previousComposite();

    /**
     * Same as the backward step: every concrete subclass has to implement the forward step itself.
     */
    @Override
    public abstract void nextComposite();

    @Override
    public ILITouchProcess getProcess()
    {

        return super.getProcess();
    }

    @Override
    public void dispose()
    {

        super.dispose();
    }

    @Override
    protected LICanvasSwt1dTouch getCanvas()
    {

        return super.getCanvas();
    }

    @Override
    protected void updateUiComponents()
    {

        super.updateUiComponents();
    }

    @Override
    protected void createTopComposite( Composite parent )
    {

        super.createTopComposite( parent );
    }

    @Override
    protected void createCenterComposite()
    {

        super.createCenterComposite();
    }

    /**
     * Returns whichever lane the superclass currently tracks; previousLane and nextLane below
     * change that lane.
     */
    @Override
    protected LINodeEditPartLane1D getCurrentLane()
    {

        return super.getCurrentLane();
    }

    @Override
    protected void previousLane()
    {

        super.previousLane();
    }

    @Override
    protected void nextLane()
    {

        super.nextLane();
    }

    @Override
    public LIComposite1dTouchChartContainer getChartContainer()
    {

        return super.getChartContainer();
    }

}
