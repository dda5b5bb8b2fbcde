package com.obnozo.labimage1d.touch.external;

import com.obnozo.labimage1d.touch.ProjectStartComposite;

/**
 * Start composite that adds nothing to ProjectStartComposite.
 */
public class LICompositeTouch1dStart extends ProjectStartComposite
{
}
