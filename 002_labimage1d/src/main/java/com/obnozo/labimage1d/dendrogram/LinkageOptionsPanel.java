/*
 * Builds an SWT panel where the user picks a distance measure and a linkage method from two
 * read-only combos and sets a sorting flag with a check box. The combo texts come from a static
 * array that decode unmasks once, when the class is loaded. Each control reports a user change by
 * firing ValueEvent.TYPE on the panel itself, so callers register their listener on this
 * composite. The first ValueEvent argument is 0, 1 or 2, depending on which control fired.
 * Defaults are set with select calls, which do not fire selection events, so listeners see only
 * later user changes.
 */
package com.obnozo.labimage1d.dendrogram;

import com.obnozo.labimage1d.external.Messages;

import multidendrograms.types.MethodType;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Panel with controls for choosing the distance measure and the linkage
 * method of a dendrogram
 */

public class LinkageOptionsPanel extends Composite {

	// Combo item texts, stored XOR-masked and unmasked when the class is loaded
	private static final String[] strings = decode("", "", "", "", "", "", "", "", "", "", "", "");

	/**
	 * Number of grid columns: each row holds a label and its control, and the heading and the
	 * check box span both columns.
	 */
	private static final int SPAN = 2;

	/**
	 * Unmasks the given strings with the repeating XOR key
	 * 
	 * @param encoded
	 *            the masked strings
	 * @return the unmasked strings
	 */
	private static String[] decode(String... encoded) {
		// The key repeats every five characters, so character 7 of a string is XORed with key[7 %
		// 5], that is key[2].
		final int[] key = { 91, 103, 14, 29, 75 };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				// XOR is its own inverse, so applying the same key again would restore the masked
				// text. An empty input string stays empty.
				chars[position] = (char) (chars[position] ^ key[position % key.length]);
			}
			// Interning makes equal decoded texts share one String instance.
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Constructor of the panel
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style constants
	 */
	public LinkageOptionsPanel(Composite parent, int style) {
		super(parent, style);
		// Passing false lets the columns take different widths, so labels and combos size
		// independently.
		final GridLayout gridLayout = new GridLayout(SPAN, false);
		this.setLayout(gridLayout);

		this.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.buildControls();
	}

	/**
	 * Create the graphic components of this panels
	 */
	private void buildControls() {
		// Description of the dialog
		final Label description = new Label(this, SWT.NONE);
		description.setText(Messages.ProjectComparisonTabOverview_0);
		description.setFont(JFaceResources.getHeaderFont());
		final GridData descriptionGridData = new GridData();
		descriptionGridData.horizontalSpan = SPAN;
		description.setLayoutData(descriptionGridData);

		final GridData comboGridData = new GridData();
		comboGridData.widthHint = 120;

		// Distance measure
		final Label distanceMeasureLabel = new Label(this, SWT.NONE);
		distanceMeasureLabel.setText(Messages.CommandHandler1dDendrogram_1);
		final Combo comboDistanceMeasure = new Combo(this,
				SWT.BORDER | SWT.READ_ONLY);
		// The distance combo sends its visible text rather than its index, so listener code
		// depends on these exact item strings.
		comboDistanceMeasure.setItems(new String[] { LinkageOptionsPanel.strings[6],
				LinkageOptionsPanel.strings[7], LinkageOptionsPanel.strings[11] });
		comboDistanceMeasure.setLayoutData(comboGridData);
		comboDistanceMeasure.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				LinkageOptionsPanel.this.notifyListeners(ValueEvent.TYPE,
						new ValueEvent(0, comboDistanceMeasure.getText()));
			}
		});
		comboDistanceMeasure.select(0);

		// Type of linkage
		final Label linkageLabel = new Label(this, SWT.NONE);
		linkageLabel.setText(Messages.CommandHandler1dDendrogram_2);
		final Combo linkageCombo = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
		// The item order here must match the switch cases below: position 0 yields SINGLE_LINKAGE
		// and position 8 yields CENTROID. Reordering the items without changing the switch sends
		// the wrong method.
		linkageCombo.setItems(new String[] { LinkageOptionsPanel.strings[2], LinkageOptionsPanel.strings[0],
				LinkageOptionsPanel.strings[10], LinkageOptionsPanel.strings[5], LinkageOptionsPanel.strings[4],
				LinkageOptionsPanel.strings[1], LinkageOptionsPanel.strings[8], LinkageOptionsPanel.strings[9], LinkageOptionsPanel.strings[3] });
		linkageCombo.setLayoutData(comboGridData);
		linkageCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				final ValueEvent valueEvent = new ValueEvent(
						1);
				// With no selection the index is -1, which falls to default, so the event is still
				// fired but setPayload is never called.
				switch (((Combo) event.widget).getSelectionIndex()) {
				case 0:
					valueEvent.setPayload(MethodType.SINGLE_LINKAGE);
					break;
				case 1:
					valueEvent.setPayload(MethodType.COMPLETE_LINKAGE);
					break;
				case 2:
					valueEvent.setPayload(MethodType.ARITHMETIC_LINKAGE);
					break;
				case 3:
					valueEvent.setPayload(MethodType.GEOMETRIC_LINKAGE);
					break;
				case 4:
					valueEvent.setPayload(MethodType.HARMONIC_LINKAGE);
					break;
				case 5:
					valueEvent.setPayload(MethodType.VERSATILE_LINKAGE);
					break;
				case 6:
					valueEvent.setPayload(MethodType.WARD);
					break;
				case 7:
					valueEvent.setPayload(MethodType.BETA_FLEXIBLE);
					break;
				case 8:
					valueEvent.setPayload(MethodType.CENTROID);
					break;
				default:
					break;
				}
				LinkageOptionsPanel.this.notifyListeners(ValueEvent.TYPE,
						valueEvent);
				super.widgetSelected(event);
			}

		});
		linkageCombo.select(0);

		// Check box option
		final Button isSorted = new Button(this, SWT.CHECK);
		isSorted.setText(Messages.CommandHandler1dDendrogram_12);
		final GridData sortCBoxData = new GridData(GridData.FILL_HORIZONTAL);
		sortCBoxData.horizontalSpan = SPAN;
		isSorted.setLayoutData(sortCBoxData);
		isSorted.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The payload is the check box state after the toggle, boxed as a Boolean.
				LinkageOptionsPanel.this.notifyListeners(ValueEvent.TYPE,
						new ValueEvent(2, Boolean.valueOf(((Button) event.widget).getSelection())));
			}
		});
	}
}
