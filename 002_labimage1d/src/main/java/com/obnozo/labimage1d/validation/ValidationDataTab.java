/*
 * Builds a validation tab for a 1D validation whose six-column table compares measured lane,
 * lane-child and band values with the expected values, a previous validation and a reference
 * validation. createTabItem lays out three threshold spinners above the table and fills the table
 * from loadRows. It then colours the rows through highlightOutOfRange. loadRows reads the
 * validation's measurement text line by line and opens a Hibernate session to load the other two
 * validations. It turns each recognised line into ValidationRow objects whose deviations come from
 * formatRatio. Each spinner change recolours the rows and writes the spinner value to the plugin
 * preference store.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;

import datamodel1d.Lane1dArea;
import datamodel1d.Roi1dArea;
import datamodel1d.Validation1d;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;
import org.hibernate.Session;

public class ValidationDataTab extends ValidationTab {
	/**
	 * Built once at class load by XOR-decoding each entry with the five-value key. loadRows uses
	 * the entries as persistence arguments and as line prefixes, and entry 10 is the number
	 * pattern.
	 */
	private static final String[] encodedStrings=decode(new String[]{"", "", "", "", "", "", "", "", "", "", ""},
			new int[]{54, 55, 34, 3, 87});
	
	/**
	 * highlightOutOfRange treats any deviation equal to this placeholder as out of range, so such
	 * rows turn red.
	 */
	private String notAvailable = Messages.NOT_AVAILABLE_SHORT;
	/**
	 * The same pattern formats deviations in formatRatio and parses them back in
	 * highlightOutOfRange, so the two methods stay consistent.
	 */
	private String decimalPattern = encodedStrings[10];
	/**
	 * Assigned only in createTabItem, so highlightOutOfRange must not run before that method.
	 */
	private TableViewer tableViewer;
		
	private Spinner firstThresholdSpinner;
	private Spinner secondThresholdSpinner;
	private Spinner thirdThresholdSpinner;

	/**
	 * No widgets exist until createTabItem is called.
	 */
	public ValidationDataTab(TabFolder folder, Validation1d owner) {
		super(folder, owner);
	}

	/**
	 * XORs every character with the key, repeating the key over the string.
	 */
	private static String decode(String value, int[] key) {
		// XOR is its own inverse, so applying the same key twice returns the input. With a key of
		// length 5, character 7 uses key[2].
		char[] chars = value.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			chars[n] = (char) (chars[n] ^ key[n % key.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * The key position restarts at zero for each element, so every string is decoded on its own.
	 */
	private static String[] decode(String[] values, int[] key) {
		String[] decoded = new String[values.length];
		for (int n = 0; n < values.length; n++) {
			decoded[n] = decode(values[n], key);
		}
		return decoded;
	}

	@Override
	public TabItem createTabItem() {

		TabItem item = new TabItem(getFolder(), SWT.NONE);
		item.setText(com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_0);
		
		// The content composite is parented to the folder like the item; setControl near the end
		// attaches it to the tab.
		Composite c = new Composite(getFolder(), SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		c.setLayout(new GridLayout());
		
		Composite spinners = new Composite(c, SWT.NONE);
		spinners.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		// Three columns place the three threshold composites side by side.
		spinners.setLayout(new GridLayout(3, false));

		// Each composite owns its spinner, and the fields keep references so that
		// highlightOutOfRange can read the current thresholds.
		ThresholdSpinnerComposite spinnerComposite1 = new ThresholdSpinnerComposite(spinners, com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_1);
		firstThresholdSpinner = spinnerComposite1.spinner;
		ThresholdSpinnerComposite spinnerComposite2 = new ThresholdSpinnerComposite(spinners, com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_2);
		secondThresholdSpinner = spinnerComposite2.spinner;
		ThresholdSpinnerComposite spinnerComposite3 = new ThresholdSpinnerComposite(spinners, com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_3);
		thirdThresholdSpinner = spinnerComposite3.spinner;
		
		tableViewer = new TableViewer(c, SWT.MULTI|SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The column order must match RowLabelProvider's indices 0 to 5: label, target, measured
		// value, and then the first, second and third deviations.
		TableViewerColumn label = new TableViewerColumn(tableViewer, SWT.LEFT);
		label.getColumn().setText(com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_4);
		label.getColumn().setWidth(200);
		label.getColumn().setResizable(true);
		
		TableViewerColumn target = new TableViewerColumn(tableViewer, SWT.RIGHT);
		target.getColumn().setText(Messages.Target);
		target.getColumn().setWidth(100);
		target.getColumn().setResizable(true);

		TableViewerColumn value = new TableViewerColumn(tableViewer, SWT.RIGHT);
		value.getColumn().setText(com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_5);
		value.getColumn().setWidth(100);
		value.getColumn().setResizable(true);

		TableViewerColumn firstColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
		firstColumn.getColumn().setText(com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_1);
		firstColumn.getColumn().setWidth(120);
		firstColumn.getColumn().setResizable(true);

		TableViewerColumn secondColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
		secondColumn.getColumn().setText(com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_2);
		secondColumn.getColumn().setWidth(120);
		secondColumn.getColumn().setResizable(true);

		TableViewerColumn thirdColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
		thirdColumn.getColumn().setText(com.obnozo.labimage1d.external.Messages.ValidationTabItemDataTable_3);
		thirdColumn.getColumn().setWidth(120);
		thirdColumn.getColumn().setResizable(true);
		
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new RowLabelProvider());
		// The row list passes through the owner's setSelectedObject, and what that call returns
		// becomes the viewer input.
		tableViewer.setInput(getOwner().setSelectedObject(loadRows()));
		tableViewer.refresh();
		
		item.setControl(c);
		// Colouring runs after the input is set because it walks the table items created from that
		// input.
		highlightOutOfRange();
		return item;
	}
	
	/**
	 * The deviations are checked in order: first, second, third. A row turns red at the first
	 * deviation that is not available or whose absolute value exceeds its spinner value divided by
	 * 100. For example, a spinner at 5 gives 0.05, so a deviation that parses to -0.07 turns red.
	 * A ParseException leaves that row's colour unchanged.
	 */
	final void highlightOutOfRange(){
		for (TableItem item:tableViewer.getTable().getItems()) {
			if (item.getData() instanceof ValidationRow){
				try {
					if (((ValidationRow) item.getData()).firstDeviation.equals(notAvailable)||Math.abs(new DecimalFormat(decimalPattern).parse(
							((ValidationRow) item.getData()).firstDeviation).floatValue())>firstThresholdSpinner
							.getSelection()/100f) {
						item.setForeground(ColorConstants.red);
					} else if(((ValidationRow) item.getData()).secondDeviation.equals(notAvailable)||Math.abs(new DecimalFormat(decimalPattern).parse(
							((ValidationRow) item.getData()).secondDeviation).floatValue())>secondThresholdSpinner
							.getSelection()/100f) {
						item.setForeground(ColorConstants.red);
					} else if(((ValidationRow) item.getData()).thirdDeviation.equals(notAvailable)||Math.abs(new DecimalFormat(decimalPattern).parse(
							((ValidationRow) item.getData()).thirdDeviation).floatValue())>thirdThresholdSpinner
							.getSelection()/100f) {
						item.setForeground(ColorConstants.red);
					} else {
						item.setForeground(ColorConstants.black);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Returns the relative deviation n/base - 1. For example, n=12 and base=10 gives 0.2, and n=9
	 * and base=10 gives -0.1.
	 */
	private String formatRatio(Number n, Number base) {
		if (n == null || base == null) {
			return notAvailable;
		} else {
			return new DecimalFormat(decimalPattern).format(n.doubleValue()/base.doubleValue()-1);
		}
	}

	/**
	 * A non-static inner class, so its listener can call the outer highlightOutOfRange.
	 */
	class ThresholdSpinnerComposite extends Composite{
		private static final String preferenceKeyPrefix = decode("", new int[]{94, 45, 5, 108, 40});
		Spinner spinner;

		public ThresholdSpinnerComposite(Composite parent, String labelText) {
			super(parent, SWT.NONE);
			setLayout(new GridLayout(3, false));
			setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			createSpinner(labelText);
		}
		
		private void createSpinner(String labelText) {
			Label label = new Label(this, SWT.NONE);
			label.setText(new StringBuffer(Messages.Max).append("").append(" ").append(labelText).append("").toString());
			spinner = new Spinner(this, SWT.BORDER);
			spinner.setMinimum(0);
			spinner.setMaximum(100);
			spinner.setIncrement(1);
			spinner.setPageIncrement(5);
			// Three characters are enough for the largest value, 100.
			spinner.setTextLimit(3);
			// The initial value is read from the preference store under this class's prefix plus
			// the label without spaces. Spinner keeps the selection within 0 to 100.
			spinner.setSelection(Activator.getDefault().getPreferenceStore().getInt(new StringBuilder(preferenceKeyPrefix)
					.append(labelText.replaceAll(" ",new String())).toString()));
			// The listener gets the label text so it can build its own preference key when saving.
			spinner.addSelectionListener(new ThresholdSelectionListener(labelText));
			Label percentSign = new Label(this, SWT.NONE);
			percentSign.setText("");
		}
		/**
		 * Handles a spinner change in this order: recolour all rows, re-lay out the composite,
		 * then save the value.
		 */
		class ThresholdSelectionListener extends SelectionAdapter{
			private final String text;
			private static final String preferenceKeyPrefix = decode("", new int[]{117, 14, 21, 106, 121});
			
			ThresholdSelectionListener(String text){
				this.text = text;
			}
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				highlightOutOfRange();
				
				ThresholdSpinnerComposite.this.layout();
				savePreference();
			}
			private void savePreference(){
				// The key is the listener's own prefix plus the label with spaces removed, and the
				// stored value is the spinner's integer selection.
				Activator.getDefault().getPreferenceStore().setValue(new StringBuilder(preferenceKeyPrefix)
						.append(text.replaceAll(" ",new String())).toString(),spinner.getSelection());
			}
		}
	}

	/**
	 * The precision is the number of characters after the marker in the expected-value text, or 0
	 * when the marker is absent. For example, length 6 with the marker at index 2 gives 3
	 * decimals, so the measured number is shown like the expected value.
	 */
	private static String formatWithPrecision(Number n, String fieldValue) {
		int outputPrecision=0;
		if (fieldValue.contains("")) {
			outputPrecision=fieldValue.length()-fieldValue.indexOf("")-1;
		}
		return MeasurementFileCodec.formatNumberLocal(n,outputPrecision);
	}
	
	/**
	 * Reformats the expected value itself with its own precision, using the same arithmetic as
	 * formatWithPrecision. Text without the marker is returned unchanged.
	 */
	private static String formatWithInputPrecision(String fieldValue) {
		if (!fieldValue.contains("")) {
			return fieldValue;
		}
		int outputPrecision=fieldValue.length()-fieldValue.indexOf("")-1;
		return MeasurementFileCodec.formatNumberLocal(Float.parseFloat(fieldValue),outputPrecision);
	}

	/**
	 * @param validation1d 
	 * @return Number of {@link datamodel1d.Lane1dArea Lane1dAreas} inside {@link Roi1dArea ROI1dAreas}
	 */
	private int countLanes(Validation1d validation1d) {
		int count=0;
		// Only direct children of top-level ROI areas are counted, so two ROIs with 3 and 4 lanes
		// give 7.
		for (Area roi : validation1d.getAreas()) {
			if (roi instanceof Roi1dArea) {
				for (Area lane : roi.getChildren()) {
					if (lane instanceof Lane1dArea) {
						count++;
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * @param validation1d 
	 * @return Number of {@link Area Areas} inside {@link Lane1dArea Lane1dAreas} inside {@link Roi1dArea ROI1dAreas}
	 */
	private int countLaneChildren(Validation1d validation1d) {
		int count=0;
		for (Area roi : validation1d.getAreas()) {
			if (roi instanceof Roi1dArea) {
				for (Area lane : roi.getChildren()) {
					if (lane instanceof Lane1dArea) {
						// Adds every child of each lane whatever its type, unlike countLanes,
						// which filters by type.
						count+=lane.getChildren().size();
					}
				}
			}
		}
		return count;
	}

	/**
	 * An immutable table row. The deviations are preformatted strings, so highlightOutOfRange must
	 * parse them back with decimalPattern.
	 */
	class ValidationRow{
		protected final String label;
		protected final String target;
		protected final Object value;
		protected final String firstDeviation;
		protected final String secondDeviation;
		protected final String thirdDeviation;
		
		public ValidationRow(String label, String target, Object o, String firstDeviation, String secondDeviation, String thirdDeviation) {
			this.label = label;
			this.target = target;
			this.value = o;
			this.firstDeviation = firstDeviation;
			this.secondDeviation = secondDeviation;
			this.thirdDeviation = thirdDeviation;
		}
	}

	class RowLabelProvider extends LabelProvider implements ITableLabelProvider{

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Maps each column index to one ValidationRow field, and returns null for indices above 5
		 * or for non-row elements.
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof ValidationRow){
				switch (columnIndex) {
				case 0:
					return ((ValidationRow)element).label.replaceAll("", new String());
				case 1:
					return ((ValidationRow)element).target;
				case 2:
					return ((ValidationRow)element).value.toString();
				case 3:
					return ((ValidationRow)element).firstDeviation;
				case 4:
					return ((ValidationRow)element).secondDeviation;
				case 5:
					return ((ValidationRow)element).thirdDeviation;
				default:
					return null;
				}
			}else{
				return null;
			}
		}
	}

	private List<ValidationRow> loadRows(){
		List<ValidationRow> result = new ArrayList<ValidationRow>();
		
		// Lines must be separated by the platform line separator to be split apart.
		String[] lines=getValidation().getMeasurements().split(System.lineSeparator());
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(encodedStrings[9]).createSession();
		// Attaches the current validation to the new session. The session is closed in the finally
		// block at the end of this method.
		session.update(getValidation());
		// Lists the ids that share the current validation's device instance id. The first entry is
		// loaded as the reference validation.
		List<?> lsvid=LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(encodedStrings[9]).
				getAttributeList(encodedStrings[3],encodedStrings[4],encodedStrings[0],
						new String[]{encodedStrings[2]},new Object[]{getValidation().getDeviceInstanceId()});
		
		@SuppressWarnings("unchecked")
		List<Validation1d> referenceValidationList = (List<Validation1d>) LIAbstractPersistenceUtility.getRows(session,
				encodedStrings[4],encodedStrings[1], new String[]{encodedStrings[3]}, new Object[]{lsvid.get(0)});
		Validation1d referenceValidation=referenceValidationList.get(0);
		// Uses the id just before the current one when the current id is found past position 0;
		// otherwise the current id is used again. For example, with [4, 9, 15] and current 15, the
		// previous id is 9. With current 4, it is 4.
		long curr=lsvid.indexOf(getValidation().getId())>0?((Long) lsvid.get(lsvid.indexOf(getValidation().getId())-1)).longValue():getValidation().getId();
		@SuppressWarnings("unchecked")
		List<Validation1d> previousValidationList = (List<Validation1d>) LIAbstractPersistenceUtility.getRows(session,
				encodedStrings[4],encodedStrings[1], new String[]{encodedStrings[3]}, new Object[]{curr});
		Validation1d previousValidation=previousValidationList.get(0);
		try {
			int numberOfLanes = countLanes(getValidation());
			int numberOfLaneChildren = countLaneChildren(getValidation());
			
			// These are set by the lane and repeat lines and read by later band lines. A band line
			// before any lane line adds no rows because the lane loop runs zero times.
			int nRepeats = 0;
			int nLanes = 0;
			float[] bandNumberArray = new float[0];
			int[] laneNumberArray = new int[0];
			
			for (String line :lines) {
				// Lane line: fields[0] is the label, fields[1] the expected lane count, fields[2]
				// the offset, and the remaining fields are lane numbers. For example, an expected
				// 12 with 11 counted gives -0.0833.
				if (line.startsWith(encodedStrings[5])) {
					String[] fields = line.replace(encodedStrings[5],new String()).split("");
					nLanes=Integer.parseInt(fields[1]);
					setOffset(Integer.parseInt(fields[2]));
					laneNumberArray = new int[fields.length-3];
					for (int n=3; n <fields.length; n++) {
						laneNumberArray[n-3]=Integer.parseInt(fields[n]);
					}
					result.add(new ValidationRow(fields[0],formatWithInputPrecision(fields[1]), formatWithPrecision(numberOfLanes,fields[1]),
							formatRatio(Double.valueOf(numberOfLanes),Double.valueOf(Double.parseDouble(fields[1]))),
							formatRatio(Integer.valueOf(numberOfLanes),Integer.valueOf(countLanes(previousValidation))),
							formatRatio(Integer.valueOf(numberOfLanes),Integer.valueOf(countLanes(referenceValidation)))));
				} else if (line.startsWith(encodedStrings[7])) {
					// Repeat line: fields[1] is the total repeat count, fields[2] the tolerance,
					// and the remaining fields are band numbers. The row compares lane-child
					// counts.
					String[] fields = line.replace(encodedStrings[7],new String()).split("");
					nRepeats =Integer.parseInt(fields[1]);
					setTolerance(Float.parseFloat(fields[2]));
					bandNumberArray = new float[fields.length-3];
					for (int n=3; n <fields.length; n++) {
						bandNumberArray[n-3]=Float.parseFloat(fields[n]);
					}
					result.add(new ValidationRow(fields[0],
							formatWithInputPrecision(fields[1]), formatWithPrecision(numberOfLaneChildren,fields[1]),
							formatRatio(Double.valueOf(numberOfLaneChildren),Double.valueOf(Double.parseDouble(fields[1]))),
							formatRatio(Integer.valueOf(numberOfLaneChildren),Integer.valueOf(countLaneChildren(previousValidation))),
							formatRatio(Integer.valueOf(numberOfLaneChildren),Integer.valueOf(countLaneChildren(referenceValidation)))));
				} else if (line.startsWith(encodedStrings[6])) {
					// Band line: the band index comes first. fields[0] is the row label and
					// fields[i+1] the expected value for slot i. parseInt collects the 1-based
					// lane numbers the line applies to.
					line=line.replace(encodedStrings[6], new String());
					int band=Integer.parseInt(line.split(encodedStrings[8])[0]);
					String[] fields = line.split("")[1].split("");
					List<Integer> parseInt = new ArrayList<Integer>();
					for (String string : line.substring(line.indexOf("")+1, line.indexOf("")).split("")) {
						parseInt.add(Integer.parseInt(string));
					}
					for (int areaIndex = 0; areaIndex < getValidation().getAreas().size(); areaIndex++) {
						if (getValidation().getAreas().get(areaIndex) instanceof Roi1dArea) {
							// i is the slot index shared by bandNumberArray and fields. It
							// restarts for each ROI area and advances only for listed lanes.
							int i=-1;
							for (int curLane = 0; curLane < nLanes; curLane++) {
								if (parseInt.contains(curLane+1)) {
									if (findLane(getValidation(), areaIndex, laneNumberArray[curLane])!=null) {
										// Each lane gets nRepeats/nLanes repeats. For example, 6
										// repeats over 3 lanes gives 2 repeats per lane, so i runs
										// 0 to 5 when all lanes are listed.
										for (int curRepeat = 0; curRepeat < nRepeats/nLanes; curRepeat++) {
											i++;
											Number value = getBandValue(getValidation(), areaIndex, laneNumberArray[curLane], bandNumberArray[i], band);
											// A null band value fails this test and produces a row
											// filled with the placeholder.
											if (value instanceof Number) {
												String deviationTo = notAvailable;
												// The expected text is parsed as an Integer or a
												// Double to match the measured type. Other Number
												// types keep the placeholder as their deviation from
												// the target.
												if (value instanceof Integer) {
													deviationTo = formatRatio((Integer)value, new Integer(fields[i+1]));
												}
												if (value instanceof Float || value instanceof Double) {
													deviationTo = formatRatio(new Double(value.toString()), new Double(fields[i+1]));
												}
												// The repeat and lane numbers are 1-based and fill
												// the label's {0} and {1} placeholders.
												result.add(new ValidationRow(NLS.bind(fields[0],curRepeat+1,curLane+1),
														formatWithInputPrecision(fields[i+1]), formatWithPrecision(value,fields[i+1]), deviationTo,
														formatRatio(value,getBandValue(previousValidation, areaIndex, laneNumberArray[curLane], bandNumberArray[i], band)),
														formatRatio(value,getBandValue(referenceValidation, areaIndex, laneNumberArray[curLane], bandNumberArray[i], band))));
											}else{
												String notAvailable = this.notAvailable;
												result.add(new ValidationRow(NLS.bind(fields[0],curRepeat+1,curLane+1),
														formatWithInputPrecision(fields[i+1]), notAvailable, notAvailable, notAvailable, notAvailable));
											}
										}
									}else{
										// A lane that is listed but not found still consumes its
										// slots, so later lanes stay aligned with their expected
										// values.
										for (int curRepeat = 0; curRepeat < nRepeats/nLanes; curRepeat++) {
											i++;
											String notAvailable = this.notAvailable;
											result.add(new ValidationRow(NLS.bind(fields[0],curRepeat+1,curLane+1),
													formatWithInputPrecision(fields[i+1]), notAvailable, notAvailable,
													notAvailable, notAvailable));
										}
									}
								}
							}
						}
					}
				}			
			}
			return result;
		} finally {
			// Closing here also runs when parsing throws, for example a NumberFormatException from
			// a malformed field.
			if (session != null) {
				session.close();
			}
		}
	}
}
