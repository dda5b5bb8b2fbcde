/*
 * Builds a preference page with seven rows, each pairing a free-text value with a colour swatch,
 * both loaded from the plug-in preference store under a key prefix followed by the row index.
 * Clicking a swatch opens a colour picker, and typing in a text field sets the page message. OK
 * writes every row back, Restore Defaults reloads the stored defaults, and OK and Cancel both
 * dispose every Color this page created. Two check boxes below the rows write boolean preferences
 * as soon as they are toggled. createContents must run before performDefaults or performOk,
 * because those methods index the row lists from 0 to colorCount - 1.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Implements the project comparison preferences page.
 */
public class ProjectComparisonPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * The preference store 1d
	 */
	private IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();

	/**
	 * All Resources that must be disposed before closing this page
	 */
	ArrayList<Resource> resources = new ArrayList<Resource>();
	
	/** List of values text/text fields */
	private List<Text> textFields = new ArrayList<Text>();
	
	/** List of color labels */
	private List<Label> colorLabels = new ArrayList<Label>();
	
	/** Color count */
	private int colorCount = 7;
	
	/** Preference keys */
	private static final String[] strings = {
			decode("", 58, 29, 69, 50, 36),
			decode("", 58, 29, 69, 50, 36),
			decode("", 58, 29, 69, 50, 36),
			decode("", 58, 29, 69, 50, 36) };
	
	/**
	 * Decodes a string masked with a repeating five-value XOR pattern.
	 *
	 * @param masked the masked string
	 * @return the decoded, interned string
	 */
	private static String decode(String masked, int mask0, int mask1, int mask2, int mask3, int mask4) {
		// Each character is XORed with one of five masks chosen by its position modulo 5, so the
		// pattern repeats every five characters; for example, index 7 gives 7 % 5 = 2 and uses
		// mask2.
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = mask0;
				break;
			case 1:
				mask = mask1;
				break;
			case 2:
				mask = mask2;
				break;
			case 3:
				mask = mask3;
				break;
			default:
				mask = mask4;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning makes each decoded key share a single String instance with equal literals.
		return new String(chars).intern();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
		//don't need to init this
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		
		// The outer composite fills the page, with the colour group and the two check boxes
		// stacked in one column beneath it.
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout());
		top.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Group group = new Group(top, SWT.SHADOW_IN);
		group.setText(Messages.ProjectComparisionPreferences_3);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Four columns match the four widgets addColorRow creates, so each call fills exactly one
		// grid row.
		group.setLayout(new GridLayout(4, false));
		
		for (int count = 0; count < colorCount; count++) {
			addColorRow(group, count);
		}
		Button button = new Button(top, SWT.CHECK);
		button.setText(Messages.PreferencePage1dProjectComparison_0);
		// The listener writes to the store at once, so the check box value is saved without
		// waiting for OK and is not undone by Cancel.
		button.addSelectionListener(new SelectionAdapter() {

			/** Preference key written by this check box */
			private final String preferenceKey = decode("", 100, 127, 55, 83, 59);

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				Activator.getDefault().getPreferenceStore().setValue(preferenceKey, ((Button) e.widget).getSelection());
			}
			
		});
		// The initial check state comes from the store, so the box shows the saved value when the
		// page opens.
		button.setSelection(Activator.getDefault().getPreferenceStore().getBoolean(strings[3]));
		
		Button button2 = new Button(top, SWT.CHECK);
		button2.setText(Messages.PreferencePage1dProjectComparison_1);
		button2.addSelectionListener(new SelectionAdapter() {

			/** Preference key written by this check box */
			private final String preferenceKey = decode("", 98, 112, 103, 77, 99);

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				Activator.getDefault().getPreferenceStore().setValue(preferenceKey, ((Button) e.widget).getSelection());
			}
			
		});
		button2.setSelection(Activator.getDefault().getPreferenceStore().getBoolean(strings[2]));
		
		return null;
	}
	
	/**
	 * Add color row.
	 *
	 * @param group the group
	 * @param count the index
	 */
	private void addColorRow(Group group, final int count) {
		// A row's widgets are created in grid order: name label, value text, value label, colour
		// swatch.
		Label colorNameLabel = new Label(group, SWT.NONE);
		colorNameLabel.setText(Messages.ProjectComparisionPreferences_0);
		colorNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		Text valueText = new Text(group, SWT.BORDER);
		valueText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Any key press, whatever the new text, sets the page's error message through
		// updateErrorMessage(true).
		valueText.addKeyListener(new KeyAdapter() {
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyPressed(KeyEvent e) {
				updateErrorMessage(true);
			}
		});
		// The key is strings[1] with the row number appended; row 3, for example, reads strings[1]
		// + "3".
		valueText.setText(preferenceStore.getString(strings[1] + count));
		
		Label valueLabel = new Label(group, SWT.NONE);
		valueLabel.setText(Messages.ProjectComparisionPreferences_1);
		valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		
		Label colorLabel = new Label(group, SWT.BORDER);
		colorLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		colorLabel.addMouseListener(new MouseAdapter() {
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			@Override
			public void mouseUp(MouseEvent e) {
				ColorDialog dialog = new ColorDialog(new Shell(PlatformUI.getWorkbench().getDisplay()));
				dialog.setText(Messages.ProjectComparisonTabOverlay_2);
				RGB result = dialog.open();
				// open() returns null when the dialog is dismissed without a choice, and the
				// swatch then keeps its current colour.
				if (result != null) {
					Color color = new Color(PlatformUI.getWorkbench().getDisplay(), result);
					// Every Color made here is tracked so that performOk or performCancel can
					// dispose it later.
					resources.add(color);
					((Label) e.widget).setBackground(color);
					updateErrorMessage(true);
				}
			}
			
		});
		// The swatch's starting colour is read under strings[0] plus the row number, the same key
		// performOk writes.
		Color color = new Color(PlatformUI.getWorkbench().getDisplay(), PreferenceConverter.getColor(preferenceStore, strings[0] + count));
		colorLabel.setBackground(color);
		resources.add(color);
		
		// Both lists grow in row order, so index i in textFields and in colorLabels always refers
		// to the same row.
		textFields.add(valueText);
		colorLabels.add(colorLabel);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {
		
		for (int count = 0; count < colorCount; count++) {
			// Only the widgets are reset here; nothing is stored until performOk runs.
			textFields.get(count).setText(preferenceStore.getDefaultString(strings[1] + count));
			
			RGB result = PreferenceConverter.getDefaultColor(preferenceStore, strings[0] + count);
			// If no default colour is returned, that row keeps its current swatch colour.
			if (result != null) {
				Color color = new Color(PlatformUI.getWorkbench().getDisplay(), result);
				resources.add(color);
				colorLabels.get(count).setBackground(color);
			}
		}
		
		// The superclass call runs its own default handling after the rows are reset.
		super.performDefaults();
	}
	
	/**
	 * Shows or clears the page message.
	 *
	 * @param isValid true to show the message, false to clear it
	 */
	final void updateErrorMessage(boolean isValid) {
		// Passing true shows the fixed page message and false clears it; the message text does not
		// depend on the field contents.
		if (isValid) {
			setErrorMessage(Messages.ProjectComparisionPreferences_2);
		} else {
			setErrorMessage(null);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		for (int count = 0; count < colorCount; count++) {
			// Text values are stored exactly as typed, with no parsing.
			preferenceStore.setValue(strings[1] + count, textFields.get(count).getText());
			// The stored colour is read back from the swatch background, so whatever the label
			// shows is what gets saved.
			PreferenceConverter.setValue(preferenceStore, strings[0] + count, new RGB(colorLabels.get(count).getBackground().getRed(), colorLabels.get(count).getBackground().getGreen(), colorLabels.get(count).getBackground().getBlue()));
			
		}
		
		// Disposal must come after the colours above are read, because reading RGB values from a
		// disposed Color fails.
		for (Resource resource : resources) {
			if ((resource != null) && (!resource.isDisposed())) {
				resource.dispose();
			}
		}
		
		return super.performOk();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performCancel()
	 */
	@Override
	public boolean performCancel() {
		// Cancel frees the same colours but stores nothing, leaving the row values in the store
		// unchanged.
		for (Resource resource : resources) {
			if ((resource != null) && (!resource.isDisposed())) {
				resource.dispose();
			}
		}
		
		return super.performCancel();
	}
}
