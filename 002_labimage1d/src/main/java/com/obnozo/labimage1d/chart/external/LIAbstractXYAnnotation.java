package com.obnozo.labimage1d.chart.external;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;

import org.jfree.chart.annotations.AbstractXYAnnotation;

/**
 * Base class for all annotations
 */
public abstract class LIAbstractXYAnnotation extends AbstractXYAnnotation {
	/** The reference to the chart-figure containing the annotation. */
	private LIAbstractChartFigure chartFigure;
	
	/** The series. */
	private int series;
	
	/** The entity which is created to associate this annotation. */
	private LIAnnotationEntity entity;
	
	
	public LIAbstractXYAnnotation(LIAbstractChartFigure chartFigure, int series) {
		this.chartFigure = chartFigure;
		this.series = series;
	}
	
	/**
	 * Gets the chart figure.
	 * 
	 * @return the chart figure
	 */
	public LIAbstractChartFigure getChartFigure() {
		return chartFigure;
	}
	
	/**
	 * Sets the chart figure.
	 * 
	 * @param chartFigure
	 *            the new chart figure
	 */
	public void setChartFigure(LIAbstractChartFigure chartFigure) {
		this.chartFigure = chartFigure;
	}
	
	/**
	 * Gets the series.
	 * 
	 * @return the series
	 */
	public int getSeries() {
		return series;
	}
	
	/**
	 * Sets the series.
	 * 
	 * @param series
	 *            the new series
	 */
	public void setSeries(int series) {
		this.series = series;
	}
	
	/**
	 * Sets the entity.
	 * 
	 * @param entity
	 *            the new entity
	 */
	public void setEntity(LIAnnotationEntity entity) {
		this.entity = entity;
	}
	
	/**
	 * Gets the entity.
	 * 
	 * @return the entity
	 */
	public LIAnnotationEntity getEntity() {
		return entity;
	}
	
	/** Shared counter, read and changed by the constructors of the entity and the chart composite. */
	public static int annotationCount;
}
