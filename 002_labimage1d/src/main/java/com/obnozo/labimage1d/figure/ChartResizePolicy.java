/*
 * Turns band resize and band move requests into updates of a profile chart. For a
 * ResizeBoundsRequest it measures the moved band edge as a y offset from the top of the band's
 * lane and passes that offset, with the handle index, to the chart. For an EditPartLocationRequest
 * it passes the band's upper and lower offsets and its anchor y. Both paths redraw the chart and
 * then reach the superclass, whose command is returned, so this policy contributes side effects
 * but never a command of its own.
 */
package com.obnozo.labimage1d.figure;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.chart.ChartCompositeBase;
import com.obnozo.labimage1d.edit.bands.BandFigure;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.request.EditPartLocationRequest;
import com.obnozo.labimage1d.edit.request.ResizeBoundsRequest;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

class ChartResizePolicy extends AbstractEditPolicy {

  /**
   * May be null when no chart view was found; every chart update below is then skipped.
   */
  private ChartCompositeBase chart;
  /**
   * Figure handed to the chart so it can tell which band the new bounds belong to.
   */
  private ProfileChartFigure owner;

  public ChartResizePolicy(ChartCompositeBase chart, ProfileChartFigure parentF) {
    this.chart = chart;
    this.owner = parentF;
  }

  @Override
  public Command getCommand(Request request) {
	boolean xqa_flag = ProfileChartFigure.instrumented;

    // The labeled block lets any failed type check jump straight to the superclass call, leaving
    // the chart untouched.
    handled: {
      if (request instanceof ResizeBoundsRequest && chart != null) {
        int yHeight = 0;
        // Only the first edit part of the request is examined; any others are ignored.
        Object ep = ((ResizeBoundsRequest) request).getEditParts().get(0);
        if (!(ep instanceof BandEditPart))
          break handled;

        IFigure figure = ((BandEditPart) ep).getFigure();

        if (!(figure instanceof BandFigure))
          break handled;

        PointList pl = ((BandFigure) figure).getPolygonPoints();
        // The band's parent is cast without a check, so a band not held by a LaneEditPart throws
        // ClassCastException here.
        LaneEditPart lep = (LaneEditPart) ((BandEditPart) ep).getParent();

        // handle 0 is measured at the first polygon point, any other handle at the south-east point
        if (((ResizeBoundsRequest) request).getHandleIndex() == 0) {
          // Offsets are lane-relative: a first polygon point at y 140 in a lane whose top is at
          // 100 gives a yHeight of 40.
          yHeight = pl.getFirstPoint().y - lep.getBounds().y;
          if (xqa_flag && ((ResizeBoundsRequest) request).getHandleIndex() != 0)
            yHeight = pl.getPoint(((BandFigure) figure).getIndexSouthEast()).y - lep.getBounds().y;
        } else
          yHeight = pl.getPoint(((BandFigure) figure).getIndexSouthEast()).y - lep.getBounds().y;

        // The handle index goes along so the chart can tell the moved top edge (handle 0) from the
        // bottom edge.
        chart.resizeBand(owner, yHeight, ((ResizeBoundsRequest) request).getHandleIndex());

        chart.redraw();
        if (!xqa_flag)
          break handled;
      }
      if (request instanceof EditPartLocationRequest && chart != null) {
        EditPart ep = ((EditPartLocationRequest) request).getEditPart();
        int yUpper = 0;
        int yLower = 0;

        if (!(ep instanceof BandEditPart))
          break handled;

        IFigure figure = ((BandEditPart) ep).getFigure();

        if (!(figure instanceof BandFigure))
          break handled;

        PointList pl = ((BandFigure) figure).getPolygonPoints();
        LaneEditPart lep = (LaneEditPart) ((BandEditPart) ep).getParent();
        // For a move, both edges are sent: with a lane top at 100, a first point at 120 and a
        // south-east point at 160 give yUpper 20 and yLower 60.
        yUpper = pl.getFirstPoint().y - lep.getBounds().y;
        yLower = pl.getPoint(((BandFigure) figure).getIndexSouthEast()).y - lep.getBounds().y;
        // The anchor y is passed as it stands, without subtracting the lane top.
        int yAnchor = ((BandFigure) figure).getAnchor().y;
        chart.setBandBounds(owner, yUpper, yLower, yAnchor);

        chart.redraw();
        if (!xqa_flag)
          break handled;
      }

      if (request instanceof EditCommandRequestWrapper
          && ((EditCommandRequestWrapper) request).getEditCommandRequest() instanceof DestroyElementRequest) {
      }
    }

    // Reached on every path, including non-band and non-chart requests, so the caller always gets
    // the superclass result.
    Command command = super.getCommand(request);

    if (Activator.sentinel != 0)
      ProfileChartFigure.instrumented = !xqa_flag;

    return command;
  }
}
