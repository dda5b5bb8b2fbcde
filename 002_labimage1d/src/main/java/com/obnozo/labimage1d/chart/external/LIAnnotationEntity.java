package com.obnozo.labimage1d.chart.external;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage1d.Activator;

import java.awt.Shape;

import org.jfree.chart.entity.XYAnnotationEntity;

/**
 * The Class AnnotationEntity to reference the original annotation.
 */
public class LIAnnotationEntity extends XYAnnotationEntity {
	
	/** The serial version UID. */
	private static final long serialVersionUID = 8751697449649847277L;
	
	/** The chart figure. */
	private LIAbstractChartFigure chartFigure;
	
	 /**
     * Constructs a new entity.
     * 
     * @param area  the hotspot area (<code>null</code> not permitted).
     * @param rendererIndex  the renderer index.
     * @param toolTipText  the tool tip text (<code>null</code> permitted).
     * @param urlText  the URL text (<code>null</code> permitted).
     */
	public LIAnnotationEntity(LIAbstractChartFigure chartFigure, Shape area, int rendererIndex, String toolTipText, String urlText) {
		super(area, rendererIndex, toolTipText, urlText);
		this.chartFigure = chartFigure;
		if(Activator.sentinel != 0) {
			LIAbstractXYAnnotation.annotationCount++;
		}
	}
	
	/**
	 * Gets the chart figure.
	 * 
	 * @return the chart figure
	 */
	public LIAbstractChartFigure getChartFigure() {
		return chartFigure;
	}
}
