// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.plugin.filter.RankFilters;
import ij.process.ImageProcessor;

import org.eclipse.core.commands.ExecutionEvent;

/** Median filter of the work and the display image, with ImageJ's rank filter (radius in pixels). */
public class LICommandHandlerMedian extends LIAbstractCommandHandlerImage {

	/** Command parameter holding the radius in pixels. */
	public static final String PARAMETER_RADIUS = "com.obnozo.labimage.core.preprocessing.commands.median.radius"; //-NLS-1$

	/** Radius used when the command does not name one. */
	public static final double DEFAULT_RADIUS = 2.0;

	private double radius = DEFAULT_RADIUS;

	@Override
	protected boolean prepare(ExecutionEvent event, ILIEditor editor) {
		Double value = getDoubleParameter(event, PARAMETER_RADIUS);
		radius = value != null && value.doubleValue() > 0 ? value.doubleValue() : DEFAULT_RADIUS;
		return true;
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.resetRoi();
		new RankFilters().rank(ip, radius, RankFilters.MEDIAN);
		return ip;
	}

	@Override
	protected String getCommandName() {
		return Messages.MedianCommandHandler_GLP_median;
	}

	@Override
	protected String[] getGlpParameters() {
		return new String[] { String.valueOf(radius) };
	}
}
