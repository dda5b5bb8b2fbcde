package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage1d.chart.external.LIAnnotationEntity;

import java.awt.Shape;

public class ShapeAnnotationEntity extends LIAnnotationEntity 
{
	/** For serialization. */
	private static final long serialVersionUID = 4964139109454080625L;

	/**
	 * Creates a new annotation entity.
	 * 
	 * @param area -
	 *            the area of the annotation.
	 * @param rendererIndex -
	 *            the renderer index.
	 * @param toolTipText -
	 *            the text for the tooltip.
	 * @param url -
	 *            the URL of the annotation.
	 */
	public ShapeAnnotationEntity(LIAbstractChartFigure chartFigure, Shape area, int rendererIndex, String toolTipText, String url)
	{
		super(chartFigure, area, rendererIndex, toolTipText, url);
	}
}
