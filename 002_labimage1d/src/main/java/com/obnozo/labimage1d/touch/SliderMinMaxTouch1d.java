package com.obnozo.labimage1d.touch;

import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchSliderMinMax;

import ij.process.ImageProcessor;

import org.eclipse.swt.widgets.Composite;

/**
 * The Class SliderMinMaxTouch1d.
 */
public class SliderMinMaxTouch1d extends LIAbstractCompositeTouchSliderMinMax {

	/**
	 * Instantiates a new slider min max touch1 d.
	 *
	 * @param parent the parent
	 * @param processor the processor
	 */
	public SliderMinMaxTouch1d(Composite parent, ImageProcessor processor) {
		super(parent, processor);
	}
}
