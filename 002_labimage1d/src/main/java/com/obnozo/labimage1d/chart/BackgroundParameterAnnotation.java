/*
 * Shows one editable background point of a lane chart as a small filled square and keeps that
 * point in step with the lane's model. The constructor reads the point from the lane's background
 * parameter list. draw maps it to screen pixels and registers a hoverable entity.
 * updateBackgroundParameter writes new coordinates back through the editor's command stack. Model
 * reads and writes happen only when the lane's background method is 6; otherwise the coordinates
 * live only in this object.
 */
package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage1d.chart.external.LIAbstractXYAnnotation;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;

import datamodel1d.Lane1dArea;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.Node;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleEdge;

public class BackgroundParameterAnnotation extends LIAbstractXYAnnotation {

  private double xValue;
  private double yValue;
  /**
   * Position of this point in the lane's flat parameter list, which stores x and y pairs back to
   * back: point k uses slots 2k and 2k+1, so index 2 reads and writes slots 4 and 5.
   */
  final int index;
  private boolean selected = false;

  public BackgroundParameterAnnotation(LIAbstractChartFigure chartFigure,int index, int channel) {
    super(chartFigure, channel);
    this.index = index;
    
    loadBackgroundParameter();
  }

  /**
   * The fields change on every call, so the square moves on the next draw, but the model list is
   * written only when the background method is 6. The list must already hold at least 2*index+2
   * entries, since set replaces an entry rather than appending one.
   */
  public void updateBackgroundParameter(double xValue,double yValue){
    this.xValue = xValue;
    this.yValue = yValue;
    LaneEditPart laneEditPart = (LaneEditPart) getChartFigure().getEditPart();
    if(((Lane1dArea) ((Node) laneEditPart.getModel()).getElement()).getBackgroundMethod() == 6){
      final EList backgroundParameter = ((Lane1dArea) ((Node) laneEditPart.getModel()).getElement()).getBackgroundParameter();
      // The change runs as a command on the last editor's command stack, so the editing domain
      // carries it out instead of the model list being changed in place.
      LIEditorUtil.getLastEditor().getEditingDomain().getCommandStack().execute(new AbstractCommand() {

        @Override
        public void execute() {
          backgroundParameter.set(2 * index, xValue);
          backgroundParameter.set(2 * index + 1, yValue);
        }

        @Override
        public boolean canExecute() {
          return true;
        }

        @Override
        public void redo() {
          
        }
      });
    }
  }
  
  public double getXValue() {
    return xValue;
  }
  
  /**
   * Called from the constructor, so the chart figure's edit part must already be a LaneEditPart
   * whose model is a Node holding a Lane1dArea. Entries are cast to Double; when the method is not
   * 6, both coordinates stay at 0.0.
   */
  private void loadBackgroundParameter() {
    LaneEditPart laneEditPart = (LaneEditPart) getChartFigure().getEditPart();
    if(((Lane1dArea) ((Node) laneEditPart.getModel()).getElement()).getBackgroundMethod() == 6){
      EList backgroundParameter = ((Lane1dArea) ((Node) laneEditPart.getModel()).getElement()).getBackgroundParameter();
      xValue = (Double)backgroundParameter .get(2 * index);
      yValue = (Double)backgroundParameter.get(2 * index + 1);
    }
  }

  /**
   * Draws the annotation.
   *
   * @param g2  the graphics device.
   * @param plot  the plot.
   * @param dataArea  the data area.
   * @param domainAxis  the domain axis.
   * @param rangeAxis  the range axis.
   * @param rendererIndex  the renderer index.
   * @param info  the plot rendering info.
   */
  public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea,
                   ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex,
                   PlotRenderingInfo info) {

    // Axis edges are resolved from the plot orientation so that valueToJava2D measures from the
    // correct side of the data area.
    PlotOrientation orientation = plot.getOrientation();
    RectangleEdge domainEdge = org.jfree.chart.plot.Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(), orientation);
    RectangleEdge rangeEdge = org.jfree.chart.plot.Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(), orientation);

    float x = 0, y = 0;

    if (orientation == PlotOrientation.VERTICAL) {
      x = (float) domainAxis.valueToJava2D(xValue, dataArea, domainEdge);
      y = (float) rangeAxis.valueToJava2D(yValue, dataArea, rangeEdge);
    } else if (orientation == PlotOrientation.HORIZONTAL) {
      y = (float) domainAxis.valueToJava2D(xValue, dataArea, domainEdge);
      x = (float) rangeAxis.valueToJava2D(yValue, dataArea, rangeEdge);
    }
    // Nothing is drawn or made clickable while the renderer has no explicit paint for this
    // annotation's series.
    if(plot.getRenderer().getSeriesPaint(getSeries()) != null){
    g2.setPaint(plot.getRenderer().getSeriesPaint(getSeries()));
    // A 5 by 5 square that starts 2 pixels above and to the left of the point, so it spans x-2 to
    // x+3 around the mapped position.
    Rectangle2D.Float rect = new Rectangle2D.Float(x - 2, y - 2, 5, 5);
    g2.fill(rect);
    g2.draw(rect);
    addEntity(info, rect, rendererIndex, getToolTipText(), getURL());
    }
  }

  /**
   * Creates an entity for the annotation and adds it to the entity collection,
   * unless an entity has already been created.
   *
   * @param info  the plot rendering info.
   * @param hotspot  the hotspot.
   * @param rendererIndex  the renderer index.
   * @param toolTip  the tool tip text (<code>null</code> permitted).
   * @param url  the URL (<code>null</code> permitted).
   */
  protected void addEntity(PlotRenderingInfo info, Shape hotspot,
                           int rendererIndex, String toolTip, String url) {
    // Only the first draw with rendering info registers an entity, and later draws keep the
    // existing one. Without info or an entity collection, nothing is registered.
    if (info == null || getEntity() != null) {
      return;
    }
    EntityCollection entities = info.getOwner().getEntityCollection();
    if (entities == null) {
      return;
    }
    
    setEntity(new ChartAnnotationEntity(getChartFigure(), this, hotspot, toolTip));        
    entities.add(getEntity());
}

/**
   * @return the index
   */
  public int getIndex() {
    return index;
  }
  
  public boolean isSelected() {
      return selected;
  }
  
  /**
   * The selected flag is only stored here; nothing in this class reads it when drawing.
   */
  public void setSelected(boolean selected) {
      this.selected = selected;
  }
  
}
