/*
 * Abstract edit part that only passes its notation View to LIAbstractAreaNodeEditPart; subclasses
 * supply all behaviour.
 */
package com.obnozo.labimage1d.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import org.eclipse.gmf.runtime.notation.View;

public abstract class NOAbstractNodeEditPartMwLine1D extends LIAbstractAreaNodeEditPart
{
  protected NOAbstractNodeEditPartMwLine1D(View view)
  {
    super(view);
  }
}
