/*
 * Chart panel for a lane that redraws its chart from a lane edit part; the title and project-lane
 * flag go to LaneChartPanel, which does the plotting.
 */
package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage1d.external.LINodeEditPartLane1D;
import com.obnozo.labimage1d.touch.LaneChartPanel;

import org.eclipse.swt.widgets.Composite;

public class LIComposite1dTouchChartContainer extends LaneChartPanel
{

    public LIComposite1dTouchChartContainer( Composite parent, String title, boolean isPlotProjectLane )
    {

        super( parent, title, isPlotProjectLane );
    }

    /**
     * Delegates fully, so the chart drawn depends only on the lane passed in.
     */
    @Override
    public void refreshChart( LINodeEditPartLane1D nodeEditPartLane )
    {

        super.refreshChart( nodeEditPartLane );
    }

}
