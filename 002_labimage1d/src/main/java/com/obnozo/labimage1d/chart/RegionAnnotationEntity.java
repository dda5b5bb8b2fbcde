package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage1d.chart.external.LIAnnotationEntity;

import java.awt.Shape;

public class RegionAnnotationEntity extends LIAnnotationEntity 
{
	/** For serialization. */
	private static final long serialVersionUID = -3789228390944722169L;

	private MarkerLineAnnotation line;
	
	public MarkerLineAnnotation getLine()
	{
		return line;
	}

	/**
	 * Creates a new annotation entity.
	 * 
	 * @param line -
	 *            the line of the annotation.
	 * @param area -
	 *            the area of the annotation.
	 * @param toolTipText -
	 *            the text for the tooltip.
	 */
	public RegionAnnotationEntity(LIAbstractChartFigure chartFigure, MarkerLineAnnotation line, Shape area, String toolTipText)
	{
		super(chartFigure, area, -1, toolTipText, null);
		this.line =line;
	}
}
