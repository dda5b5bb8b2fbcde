/*
 * Static facade over LaneImageFactory in which each method maps one name onto a factory call with
 * the same arguments, covering lane image creation, straight and curved lane cutting, and lane
 * width lookup.
 */
package com.obnozo.labimage1d.nobf.edit.parts.helper;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.edit.parts.band.LaneImageFactory;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartLane1D;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;

public class LIHelper1dLaneImage extends LaneImageFactory
{
  public static ImageProcessor getLaneImage(NOAbstractNodeEditPartLane1D commendNOEP, boolean flipped, boolean selected,
      boolean ensureMask, int modificationFlag) {
    return LaneImageFactory.createLaneImage(commendNOEP, flipped, selected, ensureMask, modificationFlag);
  }

  public static ImageProcessor cutStraightLane(List<Coordinate> laneCoordinates, ImagePlus originalWorkImageProcessor) {
    return LaneImageFactory.cropLaneRoi(laneCoordinates, originalWorkImageProcessor);
  }

  /**
   * Takes the same inputs as cutStraightLane but goes to the spline-based factory method, so
   * callers choose straight or curved cutting by which helper they call.
   */
  public static ImageProcessor cutCurvedLane(List<Coordinate> laneCoordinates, ImagePlus originalWorkImageProcessor) {
    return LaneImageFactory.createSplineLaneImage(laneCoordinates, originalWorkImageProcessor);
  }

  /**
   * Works on a raw PointList passed in, unlike the lane figure's getLaneWidthAt, which takes only
   * an index.
   */
  public static int getLaneWidthAt(PointList pl, int index) {
    return LaneImageFactory.computeLaneWidth(pl, index);
  }
}
