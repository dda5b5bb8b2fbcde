// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Rotates the work and the display image by an angle in degrees (clockwise), about the image centre, keeping the
 * image size; uncovered corners get the background (black).
 */
public class LICommandHandlerRotateImage extends LIAbstractCommandHandlerImage {

	/** Command id. */
	public static final String ID = "com.obnozo.labimage.core.preprocessing.commands.rotateImage"; //-NLS-1$
	/** Command parameter holding the angle in degrees. */
	public static final String PARAMETER_ANGLE = ID + ".angle"; //-NLS-1$

	private double angle;

	@Override
	protected boolean prepare(ExecutionEvent event, ILIEditor editor) {
		Double value = LIDialogNumberInput.read(event, PARAMETER_ANGLE, getCommandName(),
				Messages.RotateImageCommandHandler_angleLabel, 0.0, -360.0, 360.0);
		if (value == null || value.doubleValue() == 0.0) {
			return false;
		}
		angle = value.doubleValue();
		return true;
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.setInterpolationMethod(ImageProcessor.BILINEAR);
		ip.setBackgroundValue(0);
		ip.rotate(angle);
		return ip;
	}

	@Override
	protected String getCommandName() {
		return Messages.RotateImageCommandHandler_GLP_rotate;
	}

	@Override
	protected String[] getGlpParameters() {
		return glpParameter(Messages.RotateImageCommandHandler_angleLabel, Double.valueOf(angle));
	}
}
