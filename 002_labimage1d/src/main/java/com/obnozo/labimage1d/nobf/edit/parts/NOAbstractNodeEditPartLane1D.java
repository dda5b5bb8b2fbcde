/*
 * Abstract lane edit part that sets the contract concrete lanes must meet: managing a work
 * ImageProcessor and cached display data, and exposing band children.
 */
package com.obnozo.labimage1d.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import ij.process.ImageProcessor;

import java.util.ArrayList;

import org.eclipse.gmf.runtime.notation.View;

public abstract class NOAbstractNodeEditPartLane1D extends LIAbstractAreaNodeEditPart
{
  protected NOAbstractNodeEditPartLane1D(View view)
  {
    super(view);
  }

  public abstract ImageProcessor getLaneWorkImage();
  public abstract void setLaneWorkImage(ImageProcessor ip);
  public abstract void deleteLaneWorkImage();
  public abstract void deleteLaneDisplayImage();
  public abstract void deleteXYSeries(int type);
  /**
   * Together with the lane list on the ROI part, this gives a ROI to lane to band chain.
   */
  public abstract ArrayList<NOAbstractNodeEditPartBand1d> getFilteredAndSortedChildrenForBands();

}
