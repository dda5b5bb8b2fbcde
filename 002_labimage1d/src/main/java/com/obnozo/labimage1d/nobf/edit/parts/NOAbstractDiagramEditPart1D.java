/*
 * Abstract diagram edit part that adds one obligation: subclasses return their ROI child edit
 * parts as a typed list.
 */
package com.obnozo.labimage1d.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;

import java.util.ArrayList;

public abstract class NOAbstractDiagramEditPart1D extends LIAbstractDiagramEditPart {

  protected NOAbstractDiagramEditPart1D()
  {
    super();
  }

  public abstract ArrayList<NOAbstractNodeEditPartRoi1D> getFilteredChildrenForRois();

}
