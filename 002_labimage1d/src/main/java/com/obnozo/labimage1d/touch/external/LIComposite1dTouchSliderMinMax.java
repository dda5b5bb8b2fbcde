package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage1d.touch.SliderMinMaxTouch1d;

import ij.process.ImageProcessor;

import org.eclipse.swt.widgets.Composite;

/**
 * Slider composite for choosing the min/max range of an image.
 * 
 */
public class LIComposite1dTouchSliderMinMax extends SliderMinMaxTouch1d
{

    public LIComposite1dTouchSliderMinMax( Composite parent, final ImageProcessor ipr )
    {

        super( parent, ipr );
    }

}
