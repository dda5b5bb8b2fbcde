package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage1d.chart.external.LIAnnotationEntity;

import java.awt.Shape;

/** The annotation entity class. */
public class ChartAnnotationEntity extends LIAnnotationEntity
{
	/** For serialization. */
	private static final long serialVersionUID = -6550249289832860048L;

	private BackgroundParameterAnnotation annotation;
	
	public BackgroundParameterAnnotation getAnnotation()
	{
		return annotation;
	}

	/**
	 * Creates a new annotation entity.
	 * 
	 * @param annotation -
	 *            the annotation of the entity.
	 * @param area -
	 *            the area of the annotation.
	 * @param toolTipText -
	 *            the text for the tooltip.
	 */
	public ChartAnnotationEntity(LIAbstractChartFigure chartFigure, BackgroundParameterAnnotation annotation, Shape area, String toolTipText)
	{
		super(chartFigure, area, -1, toolTipText, null);
		this.annotation =annotation;
	}
}
