/*
 * Builds the Summary tab of a 1D validation view by reading the validation's measurement text line
 * by line and charting, per lane, how far each band value deviates in percent from a reference
 * value. Header lines fill the shared locals (lane count, offset, lane numbers, tolerance group
 * count and tolerance values), so they must come before the data lines that read them. Each data
 * line adds one category to a box-and-whisker dataset for every Roi1dArea. Lanes or bands without
 * a value become warnings shown above the chart.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.preferences.AppSettings;

import datamodel1d.Roi1dArea;
import datamodel1d.Validation1d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jfree.chart.ChartFactory;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.experimental.chart.swt.ChartComposite;

/**
 * A tab of the validation view whose whole content is built in createTabItem.
 */
public class ValidationSummaryTab extends ValidationTab {

	public ValidationSummaryTab(TabFolder folder, Validation1d val) {
		super(folder, val);
	}

	@Override
	public TabItem createTabItem() {
		// The tab item and its content composite are both children of the folder, and setControl
		// at the end links them.
		TabItem tabItemR = new TabItem(getFolder(), SWT.NONE);
		tabItemR.setText(Messages.Summary);
		
		Composite composite = new Composite(getFolder(), SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite warningsComposite = new Composite(composite, SWT.NONE);
		// Three columns match the three labels addWarnings adds: icon, heading and wrapped text.
		warningsComposite.setLayout(new GridLayout(3, false));
		warningsComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		Composite chartComposite = new Composite(composite, SWT.NONE);
		chartComposite.setLayout(new GridLayout());
		chartComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		String text = getValidation().getMeasurements();
		String[] lines = text.split(System.lineSeparator());
		
		int tolerancesNum = 0, toleranceGroups = 0;
		float[] tolerances = new float[0];
		int[] laneNumbers = new int[0];
		
		DefaultBoxAndWhiskerCategoryDataset dataset = new DefaultBoxAndWhiskerCategoryDataset();
		List<String> warnings = new ArrayList<String>();
		for(String line : lines) {
			// Lane header: splits[1] is the lane count, splits[2] the offset and every later entry
			// a lane number, so splits[0] is skipped.
			if(line.startsWith(strings[3])) {
				String[] splits = line.replace(strings[3], new String()).split("");
				tolerancesNum = Integer.parseInt(splits[1]);
				
				setOffset(Integer.parseInt(splits[2]));
				
				laneNumbers = new int[splits.length - 3];
				for(int i = 3; i < splits.length; i++) {
					laneNumbers[i - 3] = Integer.parseInt(splits[i]);
				}
			}
			else if(line.startsWith(strings[0])) {
				String[] splits = line.replace(strings[0], new String()).split("");
				toleranceGroups = Integer.parseInt(splits[1]);
				
				setTolerance(Float.parseFloat(splits[2]));
				
				tolerances = new float[splits.length - 3];
				for(int i = 3; i < splits.length; i++) {
					tolerances[i - 3] = Float.parseFloat(splits[i]);
				}
			}
			else if(line.startsWith(strings[5])) {
				line = line.replace(strings[5], new String());
				// The leading number is the measurement index, passed to getBandValue for every
				// band of this line.
				int i = Integer.parseInt(line.split(strings[2])[0]);
				
				String[] s = line.split("")[1].split("");
				String size = line.substring(line.indexOf("") + 1, line.indexOf(""));
				// Only lanes whose 1-based position appears in these ids are charted; the rest are
				// skipped before any lookup.
				String[] samplesIds = size.split("");
				
				List<Integer> ids = new ArrayList<Integer>();
				for(String id : samplesIds) {
					ids.add(Integer.parseInt(id));
				}
				
				// Areas that are not Roi1dArea are skipped, but the index still counts them, so
				// findLane and getChildren use positions in the full area list.
				for(int area = 0; area < getValidation().getAreas().size(); area++) {
					if(!(getValidation().getAreas().get(area) instanceof Roi1dArea)) {
						continue;
					}
					
					int areaChild = -1;
					// Advances once per charted band across all lanes of an area, so it indexes
					// tolerances and, shifted by one, the reference values in s.
					int tolerance = -1;
					for(int j = 0; j < tolerancesNum; j++) {
						areaChild++;
						if(!ids.contains(j + 1)) {
							continue;
						}

						Object v = findLane(getValidation(), area, laneNumbers[j]);
						
						if(v != null) {
							String lane = Activator.getDefault().getPreferenceStore().getString(AppSettings.LANE_LABEL).replaceAll(strings[4], Integer.toString(j + 1));
							List<Number> vals = new ArrayList<Number>();
							
							// Bands per lane is integer division, e.g. 6 groups over 3 lanes gives
							// 2 bands; with no lane header tolerancesNum is 0 and the j loop never
							// runs.
							for(int k = 0; k < toleranceGroups/tolerancesNum; k++) {
								tolerance++;
								
								Number number = getBandValue(getValidation(), area, laneNumbers[j], tolerances[tolerance], i);
								// A band counts only when a Number came back and the lane's child
								// area has more than k children; otherwise it becomes a warning.
								if(number instanceof Number 
										&& ((Area)((Area)getValidation().getAreas().get(area)).getChildren().get(areaChild)).getChildren().size() > k) {
									if (number instanceof Integer) {
										// Percent deviation from the reference, e.g. value 110
										// against reference 100 gives (110/100 - 1) * 100 = 10.
										vals.add(((((float) ((Integer) number).intValue()) / Integer.parseInt(s[tolerance + 1])) - 1) * 100);
									} else if (number instanceof Float || number instanceof Double) {
										vals.add(((((Double) number).doubleValue() / Double.parseDouble(s[tolerance + 1])) - 1) * 100.00);
									}
								} else {
									String description = NLS.bind(strings[1], lane, 
											Activator.getDefault().getPreferenceStore().getString(AppSettings.BAND_LABEL).replaceAll(strings[4], Integer.toString(k + 1)));
									// The same lane and band can fail on several data lines or
									// areas, so duplicates are dropped to keep each warning once.
									if(!warnings.contains(description)) {
										warnings.add(description);
									}
								}
							}
							// One entry per lane (row key) in this line's category; vals may be
							// empty if every band of the lane failed.
							dataset.add(vals, lane, s[0].substring(s[0].indexOf("") + 1, s[0].lastIndexOf("")));
						} else {
							// When the lane is absent, every band of it is reported.
							String lane = Activator.getDefault().getPreferenceStore().getString(AppSettings.LANE_LABEL).replaceAll(strings[4], Integer.toString(j + 1));
							for(int k = 0; k < toleranceGroups/tolerancesNum; k++) {
								String description = NLS.bind(strings[1], lane, 
										Activator.getDefault().getPreferenceStore().getString(AppSettings.BAND_LABEL).replaceAll(strings[4], Integer.toString(k + 1)));
								if(!warnings.contains(description)) {
									warnings.add(description);
								}
							}
							// a missing lane has no child area, so the child index must not advance
							areaChild--;
						}
					}
				}
			}
		}
		
		addWarnings(warningsComposite, warnings);
		// The owner receives the warnings composite here and the chart through setChart, whose
		// returned chart is embedded below.
		getOwner().setChartComposite(warningsComposite);
		
		ChartComposite chartComp = new ChartComposite(chartComposite, SWT.NONE, getOwner().setChart(ChartFactory.createBoxAndWhiskerChart(
				new String(), com.obnozo.labimage1d.external.Messages.ValidationTabItemSummary_0,
				com.obnozo.labimage1d.external.Messages.ValidationTabItemDetailed_0, dataset, true)), true);
		chartComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		tabItemR.setControl(composite);
		
		return tabItemR;
	}

	private static final String[] strings;
	static {
		// each entry is XOR-decoded with a repeating five-character key
		String[] encoded = new String[] { "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] charArray = encoded[index].toCharArray();
			for (int j = 0; j < charArray.length; j++) {
				char val = charArray[j];
				int i = j % 5;
				charArray[j] = (char) (val ^ ( 
						(i == 0) ? '3' : 
						(i == 1) ? 'C' : 
						(i == 2) ? '<' : 
						(i == 3) ? 'F' : 
						'!' 
						));
			}
			// Decoded once when the class loads; the entries serve as line prefixes, separators
			// and NLS templates above.
			strings[index] = new String(charArray).intern();
		}
	}
	
	/**
	 * Adds nothing for a null or empty list, leaving the warnings row empty.
	 */
	private void addWarnings(Composite parent, List<String> warnings) {
		if(warnings != null && !warnings.isEmpty()) {
			Label warningLabel = new Label(parent, SWT.NONE);
			warningLabel.setImage(LIHelperPlatform.getDisplay().getSystemImage(SWT.ICON_WARNING));
			
			Label l = new Label(parent, SWT.NONE);
			l.setFont(JFaceResources.getHeaderFont());
			l.setText(NLS.bind(strings[6], com.obnozo.labimage1d.external.Messages.ValidationTabItemSummary_2));
			l.setForeground(ColorConstants.red);
			GridData layoutData = new GridData();
			layoutData.verticalAlignment = SWT.CENTER;
			l.setLayoutData(layoutData);
			
			StringBuffer statement = new StringBuffer();
			
			// Every warning is appended with a separator and a space, so all warnings share one
			// wrapping label.
			for(Iterator<String> iterator = warnings.iterator(); iterator.hasNext();) {
				String warning = iterator.next();
				statement.append(warning).append("").append(" ");
			}
			
			Label warningText = new Label(parent, SWT.WRAP);
			warningText.setText(statement.delete(statement.lastIndexOf(""), statement.length()).toString());
		}
	}
	
}
