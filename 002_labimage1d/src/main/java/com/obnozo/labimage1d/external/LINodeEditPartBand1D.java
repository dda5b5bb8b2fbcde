/*
 * Band edit part that adds nothing to BandEditPart and inherits all of its behaviour.
 */
package com.obnozo.labimage1d.external;

import com.obnozo.labimage1d.edit.parts.BandEditPart;

public class LINodeEditPartBand1D extends BandEditPart {

}
