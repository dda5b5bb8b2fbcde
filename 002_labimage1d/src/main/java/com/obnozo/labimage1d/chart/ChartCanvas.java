/*
 * Paints a stack of lane strips under a 1D lane chart, plus a hover marker that follows the mouse
 * across them. drawBackgroundImage renders each lane's image, number and frame into an AWT image
 * and installs it as the SWT background. The paint listener then draws the orange data range and
 * the per-lane marker lines on top. Mouse movement converts the pointer x to a domain value,
 * pushes it to the chart composite as cursor value and value marker, and requests an asynchronous
 * chart refresh and redraw. Lane i occupies rows 5+45i to 45+45i with 5-pixel gaps, and it takes
 * its colour from renderer series 2i.
 */
package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage1d.chart.external.LIChartComposite;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.ui.RectangleEdge;

public class ChartCanvas extends Canvas implements ChartListener, DisposeListener {
  
  /**
   * Holds the plot's left edge in x and its width in y rather than a point; every bound check
   * tests from x to x+y.
   */
  private Point plotLocation;
  private LIChartInput[] chartInputs;
  private JFreeChart chart;
  LIChartComposite chartComposite;
  /**
   * Marker pixel column, or -1 when no marker is shown; paintMarkers draws only for values of 0 or
   * more.
   */
  private double markerPosition = -1;
  /**
   * Axis used for pixel/value conversions; paintDataRange reads its bounds from the chart's own
   * domain axis but converts them with this one.
   */
  private ValueAxis domainAxis;
  
  /**
   * Draws the background image of the chart canvas.
   */
  public void drawBackgroundImage() {
      int canvasWidth = getClientArea().width;
      int canvasHeight = getClientArea().height;
      
      // A BufferedImage cannot have zero width or height, so nothing is drawn until the canvas has
      // a size.
      if (canvasWidth == 0 || canvasHeight == 0)
          return;
      
      // Image height is the larger of 45 pixels per lane and the canvas height: 3 lanes on a
      // 100-pixel canvas give 135, and on a 200-pixel canvas give 200.
      int height = -1;
      if (chartInputs != null)
          height = chartInputs.length * 45;
      if (canvasHeight > height) {
          height = canvasHeight;
      }
      Image awtImage = new BufferedImage(canvasWidth, height, BufferedImage.TYPE_INT_RGB);
      Graphics awtImageGraphics = awtImage.getGraphics();
      
      paintBackground(awtImageGraphics, awtImage.getWidth(null), awtImage.getHeight(null));
      
      if (chartInputs != null) {
          for (int i = 0; i < chartInputs.length; i++) {
              LaneEditPart laneEditPart = (LaneEditPart) chartInputs[i].getEditPart();
              // Lanes without an image or without a parent are skipped but still keep their slot,
              // so later lanes stay aligned with the mouse mapping.
              if (laneEditPart != null && laneEditPart.getLaneDisplayImage() != null && laneEditPart.getParent() != null) {
                  
                  Image displayImage = laneEditPart.getLaneDisplayImage().createImage();
                  // Equal to 5 + 45i: lane 0 starts at 5 and lane 2 at 95, and each strip is 40
                  // pixels high.
                  int y = i * 5 + 5 + i * 40;
                  awtImageGraphics.drawImage(displayImage, plotLocation.x, y, plotLocation.x + plotLocation.y, y + 40, 0, 0, 
                          displayImage.getWidth(null), displayImage.getHeight(null), null);
                  
                  // Colour comes from series 2i and falls back to the renderer's base paint; the
                  // cast requires the paint to be a java.awt.Color.
                  Color color = (Color) chart.getXYPlot().getRenderer().getSeriesPaint(i * 2);
                  if (color == null)
                      color = (Color) chart.getXYPlot().getRenderer().getBasePaint();
                  
                  String laneNumber = new String();
                  // Lane numbers shown are one-based positions within the parent ROI.
                  laneNumber += ((RoiEditPart) laneEditPart.getParent()).getLaneIndex(laneEditPart) + 1;
                  
                  int fontSize = awtImageGraphics.getFont().getSize();
                  awtImageGraphics.setColor(color);
                  // The number sits 20 pixels left of the plot with its baseline near the strip's
                  // middle: for a 12-point font in lane 0 the baseline is 5 + 26 = 31.
                  awtImageGraphics.drawString(laneNumber, plotLocation.x - 20, y + (40 + fontSize) / 2);
                  
                  awtImageGraphics.drawRect(plotLocation.x, y, plotLocation.y, 40);
              }
          }
      }
      
      // The previous SWT image is disposed before being replaced, because SWT images hold native
      // resources that garbage collection does not free.
      if (getBackgroundImage() != null && !getBackgroundImage().isDisposed()) {
          getBackgroundImage().dispose();
      }
      setBackgroundImage(LISwtAwtBridge.convertAWT_SWT(awtImage));
  }

  /**
   * Fills the background with a solid color.
   * @param g AWT graphics context
   * @param width the width of the background
   * @param height the height of the background
   */
  private void paintBackground(Graphics g, int width, int height) {
      // Uses white in the default desktop perspective. Otherwise the touch GUI background colour
      // is copied component by component into an AWT colour.
      if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated())
          g.setColor(Color.WHITE);
      else
          g.setColor(new Color(LIHelperTouchGui.getColor(COLOR.BACKGROUND).getRed(), LIHelperTouchGui.getColor(COLOR.BACKGROUND).getGreen(), LIHelperTouchGui.getColor(COLOR.BACKGROUND).getBlue()));
      g.fillRect(0, 0, width, height);
  }
  
  public ChartCanvas(Composite parent, int style) {
      // Double buffering keeps the frequent marker redraws from flickering.
      super(parent, SWT.DOUBLE_BUFFERED | style);
    
      addDisposeListener(this);
      
      
      addPaintListener(new PaintListener() {
          @Override
          public void paintControl(PaintEvent e) {
              // Painting waits until inputs, plot location and chart are set. paintDataRange also
              // reads chartComposite and domainAxis, so those must be set before the first full
              // paint.
              if (chartInputs == null || chartInputs.length <= 0 || plotLocation == null || chart == null)
                  return;
              paintDataRange(e.gc);
              paintMarkers(e.gc);
          }
      });
      
      addMouseMoveListener(new MouseMoveListener() {
          @Override
          public void mouseMove(MouseEvent e) {
              if (chart == null || chartComposite == null)
                  return;
              
              PlotOrientation plotOrientation = chart.getXYPlot().getOrientation();
              RectangleEdge domainAxisRectangleEdge = org.jfree.chart.plot.Plot.resolveDomainAxisLocation(chart.getXYPlot().getDomainAxisLocation(), plotOrientation);
              Rectangle2D rectangle2D = chartComposite.getChartRenderingInfo().getPlotInfo().getDataArea();
              
              // The pointer must be strictly inside the plot horizontally and on a lane strip.
              // e.y/45 picks the lane, and e.y/5 % 9 == 0 marks the gap rows 0-4, 45-49, 90-94 and
              // so on. For e.y = 60 the lane is 1 (series 2); for e.y = 47, 47/5 = 9 falls in a
              // gap, so the marker is cleared.
              if (e.x > plotLocation.x && e.x < plotLocation.x + plotLocation.y && chartInputs != null && e.y / 45 < chartInputs.length && e.y / 5 % 9 != 0) {
                  double x = domainAxis.java2DToValue(e.x, rectangle2D, domainAxisRectangleEdge);
                  chartComposite.setCursorValue(x);
                  
                  // Integer division happens before the doubling, so lane 1 maps to series 2,
                  // matching drawBackgroundImage.
                  int index = e.y / 45 * 2;
                  chartComposite.setCursorColor((Color) chart.getXYPlot().getRenderer().getSeriesPaint(index));
                  
                  setMarkerPosition(e.x);
                  // The value marker is converted with the chart's domain axis, while the cursor
                  // value above uses the domainAxis field. The second argument says whether a
                  // workbench command state matches.
                  chartComposite.updateValueMarker(chart.getXYPlot().getDomainAxis().java2DToValue(e.x, rectangle2D, domainAxisRectangleEdge), isCommandStateMatching());
                  refresh();
                  // The hover stops here only when ChartView1D.x is zero; otherwise control falls
                  // through and the marker just set is cleared again.
                  if (ChartView1D.x == 0)
                      return;
              }
              // Outside a lane strip the marker is cleared only if one is showing, which avoids a
              // refresh on every mouse move.
              if (markerPosition != -1 || chartComposite.getCursorValue() != -1) {
                  clearMarker();
              }
          }

      });
      
      addMouseTrackListener(new MouseTrackAdapter() {
          @Override
          public void mouseExit(MouseEvent e) {
              if (chartComposite == null)
                  return;
              clearMarker();
              // Leaving the canvas also resets the composite's value marker, where -1 means none.
              chartComposite.updateValueMarker(-1, false);
          }
      });
    
  }
  
  public void dispose() {
      // Besides disposing the widget, this frees the background image, which SWT would not release
      // on its own.
      if(getBackgroundImage() != null && !getBackgroundImage().isDisposed()){
          getBackgroundImage().dispose();
      }
      super.dispose();
  }

private boolean isCommandStateMatching() {
    // Looks up a command by the second entry of strings, reads that command's state named by the
    // third, and compares the state's value with the first. The value must be a String or the cast
    // fails.
    return ((String) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class).getCommand(strings[1]).getState(strings[2]).getValue()).equals(strings[0]); 
}

private void clearMarker() {
      // -1 is the shared "no marker" value for both the canvas and the composite.
      setMarkerPosition(-1);
      chartComposite.setCursorValue(-1);
      refresh();
  }
  
  private void refresh() {
      refreshChartAsync();
      redrawAsync();
  }
  
  /**
   * Shows the marker at a domain value only when its pixel falls strictly inside the plot and
   * ChartView1D.x is zero; otherwise the marker is hidden. Any exception, such as a
   * NullPointerException when called before the setters, is swallowed and skips the redraw.
   */
  public void moveMarkerTo(double x) {
      try {
          PlotOrientation plotOrientation = chart.getXYPlot().getOrientation();
          RectangleEdge domainAxisRectangleEdge = org.jfree.chart.plot.Plot.resolveDomainAxisLocation(chart.getXYPlot().getDomainAxisLocation(), plotOrientation);
          Rectangle2D rectangle2D = chartComposite.getChartRenderingInfo().getPlotInfo().getDataArea();
          
          double newPosition = domainAxis.valueToJava2D(x, rectangle2D, domainAxisRectangleEdge);
          if (newPosition > plotLocation.x && newPosition < plotLocation.x + plotLocation.y && chartInputs != null) {
              setMarkerPosition(newPosition);
              if (ChartView1D.x != 0)
                  setMarkerPosition(-1);
          } else {
              setMarkerPosition(-1);
          }
         
          redrawAsync();
      }
      catch (Exception e) { }
  }

  /**
   * Paints the markers on the chart.
   * @param gc gc of the chart canvas
   */
  private void paintMarkers(GC gc) {
      // Draws one vertical line per lane at the marker column, spanning that lane's 40-pixel
      // strip. Lanes whose series has no paint get no line.
      if (markerPosition >= 0 && chartInputs != null) {
          for (int i = 0; i < chartInputs.length; i++) {
              Color color = (Color) chart.getXYPlot().getRenderer().getSeriesPaint(i * 2);
              org.eclipse.swt.graphics.Color swtColor;
              if (color != null) {
                  swtColor = new org.eclipse.swt.graphics.Color (getDisplay(), new RGB(color.getRed(), color.getGreen(), color.getBlue()));
                  
                  gc.setForeground(swtColor);
                  
                  gc.drawLine((int)markerPosition, 5 + i * 5 + i * 40, (int)markerPosition, 5 + i * 5 + i * 40 + 40);
                  // Each SWT colour is disposed right after use because it wraps a native
                  // resource.
                  swtColor.dispose();
              }
          }
      }
  }
  
  private void paintDataRange(GC gc) {
      PlotOrientation plotOrientation = chart.getXYPlot().getOrientation();
      RectangleEdge domainAxisRectangleEdge = org.jfree.chart.plot.Plot.resolveDomainAxisLocation(chart.getXYPlot().getDomainAxisLocation(), plotOrientation);
      Rectangle2D rectangle2D = chartComposite.getChartRenderingInfo().getPlotInfo().getDataArea();
      
      double lowerBound = chart.getXYPlot().getDomainAxis().getLowerBound();
      double upperBound = chart.getXYPlot().getDomainAxis().getUpperBound();
      
      // The orange frame appears only when the domain starts above zero. It runs from the lower to
      // the upper bound's pixel and from the top to the end of the last gap: for 3 lanes, 120 + 20
      // - 1 = 139 pixels high.
      if (lowerBound > 0) {
          double lowerBoundX = domainAxis.valueToJava2D(lowerBound, rectangle2D, domainAxisRectangleEdge);
          double upperBoundX = domainAxis.valueToJava2D(upperBound, rectangle2D, domainAxisRectangleEdge);
          
          gc.setForeground(ColorConstants.orange);
          gc.drawRectangle((int)lowerBoundX, 0, (int)(upperBoundX - lowerBoundX), chartInputs.length * 40 + (chartInputs.length + 1) * 5 - 1);
      }
  }
  
  private void refreshChartAsync() {
      // Posting to the default display's UI thread lets the mouse handlers return before the chart
      // is re-rendered.
      Display.getDefault().asyncExec(new Runnable() {            
          @Override
          public void run() {
              chartComposite.refreshChart();
          }
      });
  }
  
  private void redrawAsync() {
      Display.getDefault().asyncExec(new Runnable() {            
          @Override
          public void run() {
              // The runnable may run after the canvas is disposed, so the redraw is skipped in
              // that case.
              if (!isDisposed())
                  redraw();
          }
      });
  }

  public void setChart(JFreeChart chart) {
      this.chart = chart;
  }

  public void setPlotLocationHorizontal(Point p) {
      this.plotLocation = p;
  }
  
  public void setChartInputs(LIChartInput[] charts) {
      this.chartInputs = charts;
  }
  
  public void setChartComposite(LIChartComposite chartComposite) {
      this.chartComposite = chartComposite;
  }
  
  @Override
  public void handleEvent(Event event) {
      // Any chart event only schedules a repaint.
      redrawAsync();
  }
  
  public void setMarkerPosition(double markerPosition) {
      this.markerPosition = markerPosition;
  }
  
  public void setDomainAxis(ValueAxis domainAxis) {
      this.domainAxis = domainAxis;
  }

  public void widgetDisposed(DisposeEvent e) {
      dispose();
  }
  
  private static final String[] strings;
  
  static {
      // Each entry goes through decode once, when the class loads.
      strings = new String[] { decode(""), decode(""), decode("") };
  }
  
  /**
   * Decodes an XOR-encoded string.
   */
  private static String decode(String encoded)      
  {
      // Each character is XORed with a key chosen by its position modulo 5: positions 0, 1 and 2
      // have their own keys, and 3 and 4 share one. Running the same pass twice restores the
      // input, and the result is interned.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
          case 0:  key = 117; break;
          case 1:  key = 100; break;
          case 2:  key = 3; break;
          default: key = 26; break;
          }
          chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
  }
  
}
