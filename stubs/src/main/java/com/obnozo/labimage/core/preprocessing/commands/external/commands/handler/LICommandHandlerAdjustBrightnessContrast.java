// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

/**
 * Brightness/contrast of the display image: a dialog sets the display range (minimum and maximum grey value), which
 * {@link LIBrightnessContrastFilter} then stretches onto the full range.
 */
public class LICommandHandlerAdjustBrightnessContrast extends LIAbstractCommandHandlerImage {

	/** Command parameters of the display range. */
	public static final String PARAMETER_MIN = "com.obnozo.labimage.core.preprocessing.commands.brightnessContrast.min"; //-NLS-1$
	public static final String PARAMETER_MAX = "com.obnozo.labimage.core.preprocessing.commands.brightnessContrast.max"; //-NLS-1$

	private double min;
	private double max;
	private double fullMin;
	private double fullMax;

	@Override
	protected boolean prepare(ExecutionEvent event, ILIEditor editor) {
		ImagePlus display = editor.getProject().getImagePlus(0, IMAGE_DISPLAY);
		if (display == null) {
			return false;
		}
		ImageProcessor ip = display.getProcessor().duplicate();
		ip.resetMinAndMax();
		fullMin = ip.getMin();
		fullMax = ip.getMax();
		Double pMin = getDoubleParameter(event, PARAMETER_MIN);
		Double pMax = getDoubleParameter(event, PARAMETER_MAX);
		if (pMin != null && pMax != null) {
			min = pMin.doubleValue();
			max = pMax.doubleValue();
		} else {
			RangeDialog dialog = new RangeDialog(LIHelperPlatform.getDisplay().getActiveShell(), (int) fullMin,
					(int) fullMax);
			if (dialog.open() != Window.OK) {
				return false;
			}
			min = dialog.min;
			max = dialog.max;
		}
		return max > min && (min != fullMin || max != fullMax);
	}

	@Override
	protected int[] getImageIndices() {
		return new int[] { IMAGE_DISPLAY };
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		return new LIBrightnessContrastFilter(-1, -1, min, max, fullMin, fullMax, fullMax - fullMin, 0).doApply(ip);
	}

	@Override
	protected String getCommandName() {
		return Messages.BrightnessContrastCommandHandler_GLP_adjust;
	}

	@Override
	protected String[] getGlpParameters() {
		return new String[] { Messages.BrightnessContrastCommandHandler_minimum + " " + min, //-NLS-1$
				Messages.BrightnessContrastCommandHandler_maximum + " " + max }; //-NLS-1$
	}

	/** Two scales for the minimum and the maximum of the display range. */
	private static final class RangeDialog extends Dialog {
		private final int lower;
		private final int upper;
		private Scale minScale;
		private Scale maxScale;
		private int min;
		private int max;

		RangeDialog(Shell parent, int lower, int upper) {
			super(parent);
			this.lower = lower;
			this.upper = Math.max(upper, lower + 1);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.BrightnessContrastCommandHandler_GLP_adjust);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(2, false));
			new Label(area, SWT.NONE).setText(Messages.BrightnessContrastCommandHandler_minimum);
			minScale = createScale(area, lower);
			new Label(area, SWT.NONE).setText(Messages.BrightnessContrastCommandHandler_maximum);
			maxScale = createScale(area, upper);
			return area;
		}

		private Scale createScale(Composite parent, int value) {
			Scale scale = new Scale(parent, SWT.HORIZONTAL);
			scale.setMinimum(lower);
			scale.setMaximum(upper);
			scale.setSelection(value);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.widthHint = 256;
			scale.setLayoutData(data);
			return scale;
		}

		@Override
		protected void okPressed() {
			min = Math.min(minScale.getSelection(), maxScale.getSelection());
			max = Math.max(minScale.getSelection(), maxScale.getSelection());
			super.okPressed();
		}
	}
}
