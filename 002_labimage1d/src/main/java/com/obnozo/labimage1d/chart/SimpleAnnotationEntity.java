package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage1d.chart.external.LIAnnotationEntity;

import java.awt.Shape;

public class SimpleAnnotationEntity extends LIAnnotationEntity
{
	/** For serialization. */
	private static final long serialVersionUID = -2490971440621075964L;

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
	public SimpleAnnotationEntity(LIAbstractChartFigure chartFigure, Shape area, int rendererIndex, String toolTipText, String url)
	{
		super(chartFigure, area, rendererIndex, toolTipText, url);
	}
}
