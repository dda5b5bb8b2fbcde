/*
 * Abstract band edit part that only passes its notation View to LIAbstractAreaNodeEditPart;
 * subclasses supply all band behaviour.
 */
package com.obnozo.labimage1d.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import org.eclipse.gmf.runtime.notation.View;

public abstract class NOAbstractNodeEditPartBand1d extends LIAbstractAreaNodeEditPart {

  public NOAbstractNodeEditPartBand1d(View view)
  {
    super(view);
  }

}
