/*
 * Abstract ROI edit part that requires subclasses to list their lane children, filtered and
 * sorted.
 */
package com.obnozo.labimage1d.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import java.util.ArrayList;

import org.eclipse.gmf.runtime.notation.View;

public abstract class NOAbstractNodeEditPartRoi1D extends LIAbstractAreaNodeEditPart
{
  /**
   * Static, so one count is shared by every ROI part; nothing here changes it.
   */
  public static int roiCount;

  public NOAbstractNodeEditPartRoi1D(View view)
  {
    super(view);
  }

  public abstract ArrayList<NOAbstractNodeEditPartLane1D> getFilteredAndSortedChildrenForLanes();

}
