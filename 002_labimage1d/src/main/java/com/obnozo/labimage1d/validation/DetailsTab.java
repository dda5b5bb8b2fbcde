/*
 * Builds the Details tab of a validation dialog by reading the validation's measurement text line
 * by line. Header lines with the prefixes TEXTS[4] and TEXTS[0] set the lane count, the lane x
 * positions, the rf values and the two tolerances kept in ValidationTab. Each line with the prefix
 * TEXTS[1] then becomes one chart of percent deviations. Header lines must come before feature
 * lines, because feature parsing reads what they set.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Roi1dArea;
import datamodel1d.Validation1d;

import java.awt.BasicStroke;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.experimental.chart.swt.ChartComposite;

/**
 * TabItem that displays the value of the features of ROIs, lanes and bands.
 *
 */
public class DetailsTab extends ValidationTab 
{
	/**
	 * Holds the prefix and marker strings that createTabItem uses to recognise and split
	 * measurement lines; the static block fills it once.
	 */
	private static final String[] TEXTS;
	
	/**
	 * Each entry XORs every character of a stored string with a key that cycles through five
	 * values by position, then interns the result.
	 */
	static
	{
		String[] texts = new String[5];
		
		String tmp = "".intern(); //$NON-NLS-1$
		char[] array = tmp.toCharArray();
		char c[] = new char[array.length];
		for(int i = 0; i < array.length ; i++)
		{
			switch(i % 5)
			{
			case 0: c[i] = (char)(array[i] ^ (char) 32); break;
			case 1:	c[i] = (char)(array[i] ^ (char) 70); break;
			case 2:	c[i] = (char)(array[i] ^ (char) 42); break;
			case 3:	c[i] = (char)(array[i] ^ (char) 43); break;
			default:c[i] = (char)(array[i] ^ (char) 16); break;
			}
		}
		tmp = new String(c).intern();
		texts[0] = tmp;
		
		tmp = "".intern(); //$NON-NLS-1$
		array = tmp.toCharArray();
		c = new char[array.length];
		for(int i = 0; i < array.length ; i++)
		{
			switch(i % 5)
			{
			case 0: c[i] = (char)(array[i] ^ (char) 32); break;
			case 1:	c[i] = (char)(array[i] ^ (char) 70); break;
			case 2:	c[i] = (char)(array[i] ^ (char) 42); break;
			case 3:	c[i] = (char)(array[i] ^ (char) 43); break;
			default:c[i] = (char)(array[i] ^ (char) 16); break;
			}
		}
		tmp = new String(c).intern();
		texts[1] = tmp;
		
		tmp = "".intern(); //$NON-NLS-1$
		array = tmp.toCharArray();
		c = new char[array.length];
		for(int i = 0; i < array.length ; i++)
		{
			switch(i % 5)
			{
			case 0: c[i] = (char)(array[i] ^ (char) 32); break;
			case 1:	c[i] = (char)(array[i] ^ (char) 70); break;
			case 2:	c[i] = (char)(array[i] ^ (char) 42); break;
			case 3:	c[i] = (char)(array[i] ^ (char) 43); break;
			default:c[i] = (char)(array[i] ^ (char) 16); break;
			}
		}
		tmp = new String(c).intern();
		texts[2] = tmp;
		
		tmp = "".intern(); //$NON-NLS-1$
		array = tmp.toCharArray();
		c = new char[array.length];
		for(int i = 0; i < array.length ; i++)
		{
			switch(i % 5)
			{
			case 0: c[i] = (char)(array[i] ^ (char) 32); break;
			case 1:	c[i] = (char)(array[i] ^ (char) 70); break;
			case 2:	c[i] = (char)(array[i] ^ (char) 42); break;
			case 3:	c[i] = (char)(array[i] ^ (char) 43); break;
			default:c[i] = (char)(array[i] ^ (char) 16); break;
			}
		}
		tmp = new String(c).intern();
		texts[3] = tmp;
		
		tmp = "".intern(); //$NON-NLS-1$
		array = tmp.toCharArray();
		c = new char[array.length];
		for(int i = 0; i < array.length ; i++)
		{
			switch(i % 5)
			{
			case 0: c[i] = (char)(array[i] ^ (char) 32); break;
			case 1:	c[i] = (char)(array[i] ^ (char) 70); break;
			case 2:	c[i] = (char)(array[i] ^ (char) 42); break;
			case 3:	c[i] = (char)(array[i] ^ (char) 43); break;
			default:c[i] = (char)(array[i] ^ (char) 16); break;
			}
		}
		tmp = new String(c).intern();
		texts[4] = tmp;
		
		TEXTS = texts;
	}
	
	/**
	 * create a {@link DetailsTab}
	 * @param compositeTabFolder
	 * @param model
	 */
	public DetailsTab(final TabFolder compositeTabFolder, final Validation1d model) 
	{
		super(compositeTabFolder, model);
	}

	/**
	 * Returns a tab item whose control is a two-column grid with one chart per feature line;
	 * header values persist across loop iterations.
	 */
	@Override
	public TabItem createTabItem() 
	{
		final TabItem item = new TabItem(getFolder(), SWT.NONE);
		item.setText(Messages.Details);
		final Composite composite = new Composite(getFolder(), SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		/*
		 * parse measurements
		 */
		int measurements = 0;
		int lanes = 0;
		float[] rf = new float[0];
		int[] offset = new int[0];
		for(final String line : getValidation().getMeasurements().split(System.lineSeparator()))
		{
			/*
			 * parse offsets
			 */
			if(line.startsWith(TEXTS[4]))
			{
				// After the prefix is removed, token 1 is the lane count, token 2 the x tolerance
				// used by findLane, and the rest are lane x positions; for example, tokens 1 to 5
				// reading 3, 5, 40, 90, 140 give lanes 3, offset 5 and positions {40, 90, 140}.
				final String[] parsedLine = line.replace(TEXTS[4], new String()).split("");
				lanes = Integer.parseInt(parsedLine[1]);
				setOffset(Integer.parseInt(parsedLine[2]));
				offset = new int[parsedLine.length - 3];
				for(int i = 3; i < parsedLine.length; i++)
				{
					offset[i-3] = Integer.parseInt(parsedLine[i]);
				}
			}
			/*
			 * parse rf values
			 */
			else if(line.startsWith(TEXTS[0]))
			{
				final String[] parsedLine = line.replace(TEXTS[0], new String()).split("");
				// Token 1 is the total measurement count over all lanes, token 2 is the rf
				// tolerance used by findBand, and the rest are expected rf values indexed by the
				// running measurement counter.
				measurements = Integer.parseInt(parsedLine[1]);
				setTolerance(Float.parseFloat(parsedLine[2]));
				rf = new float[parsedLine.length - 3];
				for(int i = 3; i < parsedLine.length; i++)
				{
					rf[i-3] = Float.parseFloat(parsedLine[i]);
				}
			}
			/*
			 * parse feature
			 */
			else if(line.startsWith(TEXTS[1]))
			{
				final XYSeriesCollection data = new XYSeriesCollection();
				final DefaultCategoryDataset barData = new DefaultCategoryDataset();
				final String temp = line.replace(TEXTS[1], new String());
				// The feature ID comes before the first TEXTS[3] marker and is passed to
				// getBandValue as the band's structural feature ID.
				final int fId = Integer.parseInt(temp.split(TEXTS[3])[0]);
				// features[0] carries the chart title, and features[k + 1] is the expected value
				// that pairs with rf[k].
				final String[] features = temp.split("")[1].split("");
				final List<Integer> lane_l = new ArrayList<Integer>();
				
				/*
				 * get lanes to show
				 */
				for(final String _lane : temp.substring(temp.indexOf("") + 1, temp.indexOf("")).split(""))
				{
					lane_l.add(Integer.parseInt(_lane));
				}
				
				/*
				 * find data
				 */
				for(int roiId = 0; roiId < getValidation().getAreas().size(); roiId++)
				{
					if(getValidation().getAreas().get(roiId) instanceof Roi1dArea)
					{
						// ln tracks the lane's child position within the ROI, and meas indexes rf
						// and features; both restart for each ROI, and meas advances only for
						// lanes that are selected and found.
						int ln = -1;
						int meas = -1;
						for(int laneId = 0; laneId < lanes; laneId++) 
						{
							ln++;
							if(lane_l.contains(laneId + 1))
							{
								// findLane matches a lane whose first coordinate x lies within
								// offset[laneId] plus or minus the parsed x tolerance.
								if(findLane(getValidation(), roiId, offset[laneId]) !=null)
								{
									final String seriesName =
											Activator.getDefault().getPreferenceStore().getString(AppSettings.PREF_LANE_NAME).replaceAll(TEXTS[2], new StringBuilder().append(laneId+1).toString());
									final XYSeries series = new XYSeries(seriesName);
									final List<Number> bars = new ArrayList<Number>();
									// Measurements are split evenly per lane by integer division,
									// so 7 measurements over 2 lanes give 3 per lane.
									for(int i = 0; i < measurements/lanes; i++)
									{
										meas++;
										final Number value = getBandValue(getValidation(), roiId, offset[laneId], rf[meas], fId);
										// getBandValue returns null when no band lies within rf
										// plus or minus the tolerance, or when the feature is not
										// numeric; this test skips that case.
										if(value instanceof Number)
										{
											if(((Area)((Area)getValidation().getAreas().get(roiId)).getChildren().get(ln)).getChildren().size() > i)
											{
												if(value instanceof Integer)
												{
													series.add(Integer.parseInt(features[meas+1]), (Integer)value);
													// Each bar is the percent deviation from the
													// expected value, (measured / expected - 1) * 100,
													// so 110 against 100 gives 10; the float cast avoids
													// integer division.
													barData.addValue(((float) (Integer)value / Integer.parseInt(features[meas+1]) - 1 )*100, seriesName, ((Area)((Area)((Area)getValidation().getAreas().get(roiId)).getChildren().get(ln)).getChildren().get(i)).getName());
													bars.add(((float) (Integer)value / Integer.parseInt(features[meas+1]) - 1 )*100);
												}
												else if(value instanceof Float || value instanceof Double)
												{
													series.add(Double.parseDouble(features[meas+1]), value.doubleValue());
													barData.addValue((value.doubleValue() / Double.parseDouble(features[meas+1]) - 1 )*100, seriesName, ((Area)((Area)((Area)getValidation().getAreas().get(roiId)).getChildren().get(ln)).getChildren().get(i)).getName());
													bars.add((value.doubleValue() / Double.parseDouble(features[meas+1]) - 1 )*100);
												}
											}
										}
									}
									data.addSeries(series);
								}
								else
								{
									// When the lane is not found, ln steps back so it still
									// matches the child position of the next lane that is found.
									ln--;
								}
							}
						}
					}
				}
				
				/*
				 * create plot
				 */
				final JFreeChart chart = 
					ChartFactory.createLineChart(features[0].substring(features[0].indexOf("") + 1, features[0].lastIndexOf("")),
							new String(),
							com.obnozo.labimage1d.external.Messages.ValidationTabItemDetailed_0,
							barData,
							PlotOrientation.VERTICAL, 
							true,
							true,
							false);
				
				
				/*
				 * use constantr line size
				 */
				final LineAndShapeRenderer renderer = (LineAndShapeRenderer)chart.getCategoryPlot().getRenderer();
				// With per-series strokes turned off, every series uses the single 3-pixel base
				// stroke set on the next line.
				renderer.setAutoPopulateSeriesStroke(false);
				renderer.setBaseStroke(new BasicStroke(3f));
				
				/*
				 * create ChartComponent
				 */
				final ChartComposite chartComposite = new ChartComposite(composite, 0, chart, true);
				chartComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			}
		}
		
		/*
		 * set control of this TabItem
		 */
		item.setControl(composite);
		return item;
	}
}
