// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

import org.eclipse.core.commands.ExecutionEvent;

/** Gamma correction of the display image (ImageJ: v' = range * (v / range)^gamma). */
public class LICommandHandlerGamma extends LIAbstractCommandHandlerImage {

	/** Command parameter holding the gamma value. */
	public static final String PARAMETER_GAMMA = "com.obnozo.labimage.core.preprocessing.commands.gamma.value"; //-NLS-1$

	private double gamma = 1.0;

	@Override
	protected boolean prepare(ExecutionEvent event, ILIEditor editor) {
		Double value = LIDialogNumberInput.read(event, PARAMETER_GAMMA, getCommandName(),
				Messages.GammaCommandHandler_valueLabel, 1.0, 0.05, 5.0);
		if (value == null || value.doubleValue() == 1.0) {
			return false;
		}
		gamma = value.doubleValue();
		return true;
	}

	@Override
	protected int[] getImageIndices() {
		return new int[] { IMAGE_DISPLAY };
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.resetRoi();
		ip.gamma(gamma);
		return ip;
	}

	@Override
	protected String getCommandName() {
		return Messages.GammaCommandHandler_GLP_gamma;
	}

	@Override
	protected String[] getGlpParameters() {
		return glpParameter(Messages.GammaCommandHandler_valueLabel, Double.valueOf(gamma));
	}
}
