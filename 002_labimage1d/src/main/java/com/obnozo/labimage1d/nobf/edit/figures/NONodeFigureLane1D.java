/*
 * Lane figure that forwards each overridden constructor and method straight to LaneFigure, so all
 * drawing, hit-testing, polygon and spline-fitting behaviour comes from the superclass. The only
 * added logic is in adjustForRoi, which reads the static adjustCount before delegating and
 * increments Activator.sentinel when that count was nonzero. Because the wrappers add nothing,
 * changes to lane geometry or painting belong in LaneFigure.
 */
package com.obnozo.labimage1d.nobf.edit.figures;

import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.edit.bands.LaneFigure;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;

public class NONodeFigureLane1D extends LaneFigure
{
  /**
   * Static, so one value is shared by every lane figure; this class only reads it, in
   * adjustForRoi, and never writes it.
   */
  public static int adjustCount;

  /**
   * Creates a new lane figure.
   */
  public NONodeFigureLane1D()
  {
    super();
  }

  /**
   * Creates a new lane figure with the given parameter.
   * @param dimension the dimension of the figure
   */
  public NONodeFigureLane1D(Dimension dimension)
  {
    super(dimension);
  }

  public void updateLabel(Area area) {
    super.updateLabel(area);
  }

  public Rectangle getBounds() {
    return super.getBounds();
  }

  /**
   * The four corner index getters pair with the setters further down as NE, SE, NW and SW, all
   * stored and read through LaneFigure.
   */
  public int getIndexNorthEast() {
    return super.getIndexNorthEast();
  }

  public int getIndexSouthEast() {
    return super.getIndexSouthEast();
  }

  public int getIndexNorthWest() {
    return super.getIndexNorthWest();
  }

  public int getIndexSouthWest() {
    return super.getIndexSouthWest();
  }

  public void adjustForRoi(ILIFitter activeSplineFitter, boolean mustAdjustCropBorder, boolean grimaceResize, int deltaBands) {
    // The count is captured before the superclass call, so a change to adjustCount made during
    // that call does not affect whether the sentinel is incremented.
    int cn = adjustCount;
    super.adjustForRoi(activeSplineFitter, mustAdjustCropBorder, grimaceResize, deltaBands);
    // Any nonzero count, positive or negative, raises the shared Activator.sentinel by one per
    // call; a count of zero leaves it untouched.
    if (cn != 0) {
      Activator.sentinel++;
    }

  }

  public int getLaneWidthAt(int index) {
    return super.getLaneWidthAt(index);
  }

  public LIFitterCubicSplineInterpolation getSplineFitter(boolean useBendPointsForFitting) {
    return super.getSplineFitter(useBendPointsForFitting);
  }

  public void relocatePointsFromBendHandle(int index, int deltaX, Point beforeDrag) {
    super.relocatePointsFromBendHandle(index, deltaX, beforeDrag);
  }

  public void relocatePointsFromResizeHandle(int index, Point delta, boolean bottomOfSlice) {
    super.relocatePointsFromResizeHandle(index, delta, bottomOfSlice);
  }

  public void removePointsFromBendHandle(int index, int deltaX) {
    super.removePointsFromBendHandle(index, deltaX);
  }

  protected void paintFigure(Graphics graphics) {
    super.paintFigure(graphics);
  }

  public ArrayList<ILIFitter> getGrimaceFitters() {
    return super.getGrimaceFitters();
  }

  public void adjustLaneToRoi(ILIFitter leftFitter, ILIFitter rightFitter) {
    super.adjustLaneToRoi(leftFitter, rightFitter);
  }

  public void handleMouseEntered(MouseEvent me) {
    super.handleMouseEntered(me);
  }

  public void handleMouseExited(MouseEvent me) {
    super.handleMouseExited(me);
  }

  public void deleteGrimaceFitters() {
    super.deleteGrimaceFitters();
  }

  public boolean containsPoint(int x, int y) {
    return super.containsPoint(x, y);
  }

  public PointList getPolygonPoints() {
    return super.getPolygonPoints();
  }

  public int[] getPolygonPointsAsArray() {
    return super.getPolygonPointsAsArray();
  }

  /**
   * This overload is chosen by an int boundary rather than the boolean of the bend-point variant,
   * and it returns the ILIFitter interface instead of the cubic spline type.
   */
  public ILIFitter getSplineFitter(int boundary) {
    return super.getSplineFitter(boundary);
  }

  public void relocatePoint(int index, Point delta) {
    super.relocatePoint(index, delta);
  }

  public void setIndexNorthEast(int indexNE) {
    super.setIndexNorthEast(indexNE);
  }

  public void setIndexNorthWest(int indexNW) {
    super.setIndexNorthWest(indexNW);
  }

  public void setIndexSouthEast(int indexSE) {
    super.setIndexSouthEast(indexSE);
  }

  public void setIndexSouthWest(int indexSW) {
    super.setIndexSouthWest(indexSW);
  }

  /**
   * The two setPolygonPoints overloads take either model coordinates or a draw2d PointList; Java
   * picks one by the static argument type, so passing a bare null does not compile without a cast.
   */
  public void setPolygonPoints(EList<Coordinate> polygonPoints) {
    super.setPolygonPoints(polygonPoints);
  }

  public void setPolygonPoints(PointList polygonPoints) {
    super.setPolygonPoints(polygonPoints);
  }

  protected boolean useLocalCoordinates() {
    return super.useLocalCoordinates();
  }

}
