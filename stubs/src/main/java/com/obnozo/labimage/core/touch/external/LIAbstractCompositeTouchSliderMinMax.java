// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;

import ij.process.ImageProcessor;

/**
 * Two touch sliders that set the display range (minimum and maximum) of an image processor; the
 * image canvases of the window are redrawn with the new range.
 */
public abstract class LIAbstractCompositeTouchSliderMinMax extends Composite {

	private final ImageProcessor processor;
	private final Scale minimum;
	private final Scale maximum;

	public LIAbstractCompositeTouchSliderMinMax(Composite parent, ImageProcessor processor) {
		super(parent, SWT.NONE);
		this.processor = processor;
		setLayout(new GridLayout(1, false));
		setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		int top = rangeTop();
		minimum = createScale(top, processor == null ? 0 : (int) Math.round(processor.getMin()));
		maximum = createScale(top, processor == null ? top : (int) Math.round(processor.getMax()));
	}

	private int rangeTop() {
		if (processor == null) {
			return 255;
		}
		switch (processor.getBitDepth()) {
		case 16:
			return 65535;
		case 32:
			return (int) Math.ceil(Math.max(1, processor.getStatistics().max));
		default:
			return 255;
		}
	}

	private Scale createScale(int top, int value) {
		Scale scale = new Scale(this, SWT.HORIZONTAL);
		scale.setMinimum(0);
		scale.setMaximum(top);
		scale.setPageIncrement(Math.max(1, top / 20));
		scale.setSelection(Math.max(0, Math.min(top, value)));
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		scale.addListener(SWT.Selection, e -> applyRange((Scale) e.widget));
		return scale;
	}

	private void applyRange(Scale moved) {
		if (processor == null) {
			return;
		}
		int min = minimum.getSelection();
		int max = maximum.getSelection();
		if (min >= max) {
			if (moved == minimum) {
				max = Math.min(maximum.getMaximum(), min + 1);
				maximum.setSelection(max);
			} else {
				min = Math.max(0, max - 1);
				minimum.setSelection(min);
			}
		}
		processor.setMinAndMax(min, max);
		redrawCanvases(getShell());
	}

	private static void redrawCanvases(Control control) {
		if (control instanceof LIAbstractCanvasSwtTouch) {
			control.redraw();
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				redrawCanvases(child);
			}
		}
	}

	/** @return the processor whose display range the sliders set */
	public ImageProcessor getProcessor() {
		return processor;
	}
}
