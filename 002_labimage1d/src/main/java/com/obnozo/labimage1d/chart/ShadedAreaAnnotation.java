/*
 * Fills the region between two curves of a lane's profile chart as a translucent polygon. The two
 * curves are the lane edit part's first two XY series. The update methods and resetPoints rebuild
 * the points array of x/y pairs. The bounds come from explicit values or from the model Area's
 * coordinates. draw turns those pairs into Java2D space each time the chart paints and registers
 * one hover entity for the shape.
 */
package com.obnozo.labimage1d.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage1d.calibrationview.RfValueCalculator;
import com.obnozo.labimage1d.chart.external.LIAbstractXYAnnotation;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleEdge;

/**
 * The polygon follows the first series forward and then the second series backward, so the shape
 * closes on itself. Without a second series, or when ChartView1D.x is nonzero, two extra points
 * close the shape instead.
 */
public class ShadedAreaAnnotation extends LIAbstractXYAnnotation
{
	/**
	 * Flat x/y pairs in data space, so the array length is always even when it holds points. It
	 * may be empty, and draw skips it if it holds fewer than two points.
	 */
	private double[] points;

	/**
	 * Slot 2 is used as a workbench command id, slot 1 as that command's state id, and slot 0 as
	 * the state value that selects Rf-based bounds.
	 */
	private static final String[] lookupStrings;

	static
	{
		String[] strings = new String[3];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		lookupStrings = strings;
	}

	/**
	 * Each character is XORed with a five-character key chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String string)
	{
		char[] characters = string.toCharArray();
		int i = 0;
		// the length is checked before the first character is decoded
		while(i < characters.length)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 'o';
					break;
				case 1:
					key = 'O';
					break;
				case 2:
					key = 'z';
					break;
				case 3:
					key = 'l';
					break;
				default:
					key = '/';
					break;
			}
			characters[i] = (char) (characters[i] ^ key);
			i++;
		}
		return (new String(characters)).intern();
	}

	public ShadedAreaAnnotation(LIAbstractChartFigure chartFigure, int series)
	{
		super(chartFigure, series);

		resetPoints();
	}

	/**
	 * Creates the entity only on the first draw that has rendering info, so repaints reuse the
	 * same entity rather than adding duplicates to the collection.
	 */
	@Override
	protected void addEntity(PlotRenderingInfo plotRenderingInfo, Shape shape, int rendererIndex, String toolTip, String url)
	{
		if(plotRenderingInfo != null && getEntity() == null)
		{
			EntityCollection entityCollection = plotRenderingInfo.getOwner().getEntityCollection();
			if(entityCollection == null)
			{
				return;
			}
			setEntity(new ShapeAnnotationEntity(getChartFigure(), shape, rendererIndex, toolTip, url));
			entityCollection.add(getEntity());
		}
	}

	/**
	 * value1 chooses which bound value0 replaces: 0 for the start, 1 for the end. The other bound
	 * is read from the model Area's coordinates.
	 */
	public void updateByIndex(double value0, int value1)
	{
		computeCoordinatePoints(value0, value1);
	}

	public void updateByValue(double value0, double value1)
	{
		computeRangePoints(value0, value1);
	}

	/**
	 * Passing -1 as the selector means neither bound comes from the value, so both come from the
	 * Area coordinates.
	 */
	protected void resetPoints()
	{
		computeCoordinatePoints(-1.0d, -1);
	}

	/**
	 * Unlike computeCoordinatePoints, the values are used directly as series indices, and no Rf
	 * conversion or lane offset is applied.
	 */
	private void computeRangePoints(double value0, double value1)
	{
		int showTest = ChartView1D.x;
		double[] points=null;
		LaneEditPart laneEditPart=((LaneEditPart)getChartFigure().getEditPart().getParent());
		XYSeries srSeries = laneEditPart.getXYSeries()[0];
		XYSeries baseSeries = laneEditPart.getXYSeries()[1];
		// If the series is empty, clampIndex returns -1 for a non-negative value, and startIndex
		// then skips filling, leaving points null.
		int index0 = clampIndex((int)value0, srSeries.getItemCount());
		int index1 = clampIndex((int)value1, srSeries.getItemCount());
		int startIndex = index0;
		int maxArea = (index1 - index0);

		if(startIndex > -1)
		{
			if(baseSeries != null)
			{
				points = new double[4 * (maxArea + 1)];
				if(showTest != 0)
					points = new double[2 * (maxArea + 1) + 4];
			}
			else
			{
				points = new double[2 * (maxArea + 1) + 4];
			}

			int pointsIndex = 0;
			int sourceIndex = startIndex;
			// with the flag set, the first point is copied before the bound is checked
			boolean skipCheck = showTest != 0;
			while(skipCheck || sourceIndex <= startIndex + maxArea)
			{
				skipCheck = false;
				points[pointsIndex++] = srSeries.getX(sourceIndex).doubleValue();
				points[pointsIndex++] = srSeries.getY(sourceIndex).doubleValue();
				sourceIndex++;
			}

			if(baseSeries != null)
			{
				int i = 2 * (maxArea + 1);
				sourceIndex = startIndex + maxArea;
				skipCheck = showTest != 0;
				while(skipCheck || sourceIndex >= startIndex)
				{
					skipCheck = false;
					points[i++] = baseSeries.getX(sourceIndex).doubleValue();
					points[i++] = baseSeries.getY(sourceIndex).doubleValue();
					sourceIndex--;
				}
			}
			// Only the x slots of the two closing pairs are set, so their y stays 0.0 and the
			// polygon drops to the zero baseline.
			if(baseSeries == null || showTest != 0)
			{
				points[points.length - 4] = srSeries.getX(startIndex + maxArea - 1).doubleValue();
				points[points.length - 2] = srSeries.getX(startIndex).doubleValue();
			}
		}

		this.points = points;
	}

	/**
	 * If the edit part's model element cannot be read as an Area, the method returns early and the
	 * previously computed points stay in place.
	 */
	private void computeCoordinatePoints(double value, int parameter)
	{
		int showTest = ChartView1D.x;
		double[] points = new double[0];
		LaneEditPart laneEditPart=((LaneEditPart)getChartFigure().getEditPart().getParent());

		EList<Coordinate> coordinates = null;
		try
		{
			coordinates = ((Area) ((NodeImpl)getChartFigure().getEditPart().getModel()).getElement()).getCoordinates();
		}
		catch(Exception e)
		{
			return;
		}

		XYSeries srSeries = laneEditPart.getXYSeries()[0];
		XYSeries baseSeries = laneEditPart.getXYSeries()[1];
		// Area coordinates and Rf results are in figure space, so subtracting the lane's top edge
		// turns them into indices into the lane's series.
		int laneYoffset=laneEditPart.getBounds().y;

		ICommandService service = ((ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class));
		Command hiddenCommand = service.getCommand(lookupStrings[2]);
		State state = hiddenCommand.getState(lookupStrings[1]);
		int index0;
		if(parameter == 0)
		{
			// When the command state matches, the value is treated as an Rf value and mapped to a
			// lane y position; otherwise it is already an index.
			if(((String) state.getValue()).equals(lookupStrings[0]))
			{
				RoiEditPart roiEP=(RoiEditPart)laneEditPart.getParent();
				RfValueCalculator calc = new RfValueCalculator(roiEP);
				index0 = calc.computeYforRfInLane(laneEditPart, value)-laneYoffset;
				
			}
			else
			{
				index0 = (int)value;
			}
			// A nonzero ChartView1D.x discards the computed value and falls back to the Area
			// coordinate.
			if(showTest != 0)
			{
				index0 = (coordinates.get(0).getY()-laneYoffset);
			}
		}
		else
		{
			index0 = (coordinates.get(0).getY()-laneYoffset);
		}
		
		int index1;
		if(parameter == 1)
		{
			if(((String) state.getValue()).equals(lookupStrings[0]))
			{
				RoiEditPart roiEP=(RoiEditPart)laneEditPart.getParent();
				RfValueCalculator calc = new RfValueCalculator(roiEP);
				index1 = calc.computeYforRfInLane(laneEditPart, value)-laneYoffset;
				
			}
			else
			{
				index1 = (int)value;
			}
			if(showTest != 0)
			{
				index1 = (coordinates.get(1).getY()-laneYoffset);
			}
		}
		else
		{
			index1 = (coordinates.get(1).getY()-laneYoffset);
		}
		
		
		index0 = clampIndex(index0, srSeries.getItemCount());
		index1 = clampIndex(index1, srSeries.getItemCount());

		int startIndex = index0;
		// The bounds are inclusive, so the count is the difference plus one. For example, index0=3
		// and index1=7 give maxArea=5. With a second series and the flag at zero, that makes 20
		// doubles: items 3..7 forward, then items 7..3 of the second series.
		int maxArea = (index1 - index0 + 1);
		
		if(startIndex > -1 && maxArea > 0)
		{
			if(baseSeries != null)
			{
				points = new double[4 * maxArea];
				if(showTest != 0)
					points = new double[2 * maxArea + 4];
			}
			else
			{
				points = new double[2 * maxArea + 4];
			}

			int pointsIndex = 0;
			int sourceIndex = startIndex;
			while(sourceIndex < startIndex + maxArea)
			{
				points[pointsIndex++] = srSeries.getX(sourceIndex).doubleValue();
				points[pointsIndex++] = srSeries.getY(sourceIndex).doubleValue();
				sourceIndex++;
			}
			if(baseSeries != null)
			{
				int i = 2 * maxArea;
				sourceIndex = startIndex + maxArea - 1;
				// This loops down to startIndex inclusive, matching the forward loop, so both
				// halves hold maxArea pairs.
				while(sourceIndex > startIndex - 1)
				{
					points[i++] = baseSeries.getX(sourceIndex).doubleValue();
					points[i++] = baseSeries.getY(sourceIndex).doubleValue();
					sourceIndex--;
				}
			}
			if(baseSeries == null || showTest != 0)
			{
				points[points.length - 4] = srSeries.getX(startIndex + maxArea - 1).doubleValue();
				points[points.length - 2] = srSeries.getX(startIndex).doubleValue();
			}
		}
		this.points = points;
	}

	/**
	 * Clamps into 0..maxSize-1; with maxSize 0, any non-negative value yields -1, which callers
	 * treat as no data.
	 */
	private static int clampIndex(int value, int maxSize)
	{
		if(value < 0)
			return 0;

		if(value > maxSize - 1)
			return maxSize - 1;

		return value;
	}

	@Override
	public void draw(Graphics2D graphics2, XYPlot chartPlot, Rectangle2D rectangle2D, ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex, PlotRenderingInfo plotRenderingInfo)
	{
		// This covers the empty array set when bounds are invalid; at least two points are needed
		// for a visible path.
		if(points.length < 4)
			return;

		PlotOrientation orientation = chartPlot.getOrientation();
		RectangleEdge location0 = Plot.resolveDomainAxisLocation(chartPlot.getDomainAxisLocation(), orientation);
		RectangleEdge location1 = Plot.resolveRangeAxisLocation(chartPlot.getRangeAxisLocation(), orientation);
		GeneralPath generalPath = new GeneralPath();
		double value0 = domainAxis.valueToJava2D(points[0], rectangle2D, location0);
		double value1 = rangeAxis.valueToJava2D(points[1], rectangle2D, location1);
		// In horizontal orientation the domain runs vertically, so each Java2D pair is swapped
		// before being added to the path.
		if(orientation == PlotOrientation.HORIZONTAL)
		{
			generalPath.moveTo((float) value1, (float) value0);
			int i = 2;
			while(i < points.length)
			{
				value0 = domainAxis.valueToJava2D(points[i], rectangle2D, location0);
				value1 = rangeAxis.valueToJava2D(points[i + 1], rectangle2D, location1);
				generalPath.lineTo((float) value1, (float) value0);
				i += 2;
			}
			generalPath.closePath();
		}
		else if(orientation == PlotOrientation.VERTICAL)
		{
			generalPath.moveTo((float) value0, (float) value1);
			int i = 2;
			while(i < points.length)
			{
				generalPath.lineTo((float) domainAxis.valueToJava2D(points[i], rectangle2D, location0), (float) rangeAxis.valueToJava2D(points[i + 1], rectangle2D, location1));
				i += 2;
			}
			generalPath.closePath();
		}

		// Falls back to red when the renderer has no paint for this series. The cast assumes the
		// series paint is a Color.
		Color seriesPaint = (Color) chartPlot.getRenderer().getSeriesPaint(getSeries());
		if(seriesPaint == null)
			seriesPaint = Color.red;

		// Alpha is 50 when the default desktop perspective is active and 142 otherwise. Selection
		// overrides both with 120.
		Color paint = new Color((seriesPaint).getRed(), (seriesPaint).getGreen(), (seriesPaint).getBlue(), LIHelperPlatform.isDefaultPerspectiveDesktopActivated() ? 50 : 142);

		if(getChartFigure().isSelected())
			paint = new Color((seriesPaint).getRed(), (seriesPaint).getGreen(), (seriesPaint).getBlue(), 120);

		graphics2.setPaint(paint);
		// This replaces the graphics clip with the data area, so the fill cannot spill over the
		// axes.
		graphics2.setClip((int) rectangle2D.getX(), (int) rectangle2D.getY(), (int) rectangle2D.getWidth(), (int) rectangle2D.getHeight());
		graphics2.fill(generalPath);

		addEntity(plotRenderingInfo, generalPath, rendererIndex, getToolTipText(), getURL());
	}
}
