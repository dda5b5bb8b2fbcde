/*
 * Lets the user choose a measurement file and loads it into the wizard.
 * MeasurementFileCodec.readVerifiedSections turns the file into a map of sections keyed by
 * summaryLabelKeys. The image section is written to a temporary file passed to setFile, and the
 * measurement section goes to setMeasurements. The page then rebuilds a key/value summary inside
 * resultContainer, which uses a StackLayout. The page is complete only after a successful read
 * while ValidationHistoryDialog.flag is false. The file filter, temp-file name parts, section keys
 * and the bold font key come from static initializers that XOR each character with a mask chosen
 * by its position.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage1d.external.Messages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The Class MeasurementFilePage.
 */
public class MeasurementFilePage extends WizardPage {
	
	/** The result container. */
	private Composite resultContainer;
	
	/** The Constant boldFontKey. */
	private static final String boldFontKey;
	
	/**
	 * Instantiates a new measurement file page.
	 */
	protected MeasurementFilePage() {
		// The page name is the fully qualified class name.
		super(MeasurementFilePage.class.getName());
		setTitle(Messages.WizardPage1dNewValidationMeasurementFile_0);
		setMessage(Messages.WizardPage1dNewValidationMeasurementFile_1);
	}	
	
	@Override
	public void createControl(Composite parent) {
		
		// set image descriptor
		setImageDescriptor(getValidationWizard().getImageDescriptor());
		
		// set page complete
		setPageComplete(false);
		
		// create container
		Composite container = new Composite(parent, SWT.NULL);
		// The grid has two columns: the path field and the browse button. The heading and result
		// area below span both.
		container.setLayout(new GridLayout(2, false));
				
		// create path text field
		Text importField = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		importField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// create import button
		Button importButton = new Button(container, SWT.NULL);
		importButton.setText(com.obnozo.labimage.core.helper.external.Messages.Browse);
		importButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// display file browser
				FileDialog fileDialog = new FileDialog(getShell(), SWT.NULL);
				// The dialog filter is summaryLabelKeys[2].
				fileDialog.setFilterExtensions(new String[] { summaryLabelKeys[2] });
				// open returns null when the dialog is cancelled, and then nothing on the page
				// changes.
				String selectedFile = fileDialog.open();
				
				// file selected
				if (selectedFile != null) {		
					
					// read file					
					Map<String, String> contentMap = new MeasurementFileCodec().readVerifiedSections(new File(selectedFile));
					if (contentMap != null) {
						// valid measurements file selected
						importField.setText(selectedFile);
						try {
							// create image file
							String imageString = contentMap.get(summaryLabelKeys[4]);
							
							// put image data into temp file
							File temp = File.createTempFile(summaryLabelKeys[1], summaryLabelKeys[3]);					
							temp.deleteOnExit();
				    		File tempImg = temp;
							// The image section's text is written using the platform default
							// charset.
							Files.write(Paths.get(tempImg.toURI()), imageString.getBytes(), StandardOpenOption.CREATE);
							
							getValidationWizard().setFile(temp);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// set measurements
						getValidationWizard().setMeasurements(contentMap.get(summaryLabelKeys[0]));
						setErrorMessage(null);
						setMessage(Messages.WizardPage1dNewValidationMeasurementFile_2);
						setPageComplete(true);	
					}
					// This is a separate if, not an else. When flag is set, a file that was just
					// read successfully is undone: the field is cleared, the wizard's file and
					// measurements are nulled, an error is shown and the page becomes incomplete.
					if (contentMap == null || ValidationHistoryDialog.flag) {
						// valid measurements file not selected
						importField.setText(new String());
						getValidationWizard().setFile(null);
						getValidationWizard().setMeasurements(null);
						setErrorMessage(Messages.WizardPage1dNewValidationMeasurementFile_3);
						setPageComplete(false);						
					}
					
					// create measurements summary
					showMeasurementSummary();					
				}
			}
			
			/** The Constant summaryLabelKeys. */
			private static final String[] summaryLabelKeys;

			static {
				// Each key is decoded by XOR-ing character i with a mask picked by i % 5, cycling
				// 111, 112, 52, 111, 118. For example, position 7 gives 7 % 5 = 2, so mask 52.
				// intern makes equal keys share one instance.
				String[] encoded = new String[] { "", "", "", "", "", "", "" };
				for (int index = 0; index < encoded.length; index++) {
					char[] chars = encoded[index].toCharArray();
					for (int i = 0; i < chars.length; i++) {
						int mask;
						switch (i % 5) {
							case 0:
								mask = 111;
								break;
							case 1:
								mask = 112;
								break;
							case 2:
								mask = 52;
								break;
							case 3:
								mask = 111;
								break;
							default:
								mask = 118;
								break;
						}
						chars[i] ^= mask;
					}
					encoded[index] = new String(chars).intern();
				}
				summaryLabelKeys = encoded;
			}

			/**
			 *  Shows measurement result summary.
			 */
			private void showMeasurementSummary() {
				// flag is read once, so the row loop and the error label see the same value.
				boolean flag = ValidationHistoryDialog.flag;
				
				// create text container
				Composite textContainer = new Composite(resultContainer, SWT.NULL);
				textContainer.setLayout(new GridLayout(2, false));
				textContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
				
				// fill measurement results in container
				if (getValidationWizard().getMeasurements() != null) {
					// Rows are split on the platform line separator. Only rows starting with
					// summaryLabelKeys[6] are shown, with that marker removed.
					String[] measurementRow = getValidationWizard().getMeasurements().split(System.lineSeparator());
					for (String row : measurementRow) {
						if (row.startsWith(summaryLabelKeys[6])) {
							row = row.replace(summaryLabelKeys[6], new String());
							for (String meas : row.split("")) {
								String[] value = meas.split("");
								// add key
								Label keyLabel = new Label(textContainer, SWT.NULL);
								// Each entry adds a key label and then a value label, filling the
								// two grid columns in pairs.
								keyLabel.setText(value[0] + "");
								// add value
								Label valueLabel = new Label(textContainer, SWT.NULL);
								String textValue = value[1];
								// A value prefixed with summaryLabelKeys[5] is treated as a
								// timestamp. The prefix is removed, the rest is parsed as
								// milliseconds since the epoch, and the result is formatted with
								// the default-locale date format.
								if (textValue.startsWith(summaryLabelKeys[5])) {
									String timestamp = textValue.substring(summaryLabelKeys[5].length());
									textValue = DateFormat.getDateInstance().format(new Date(Long.parseLong(timestamp)));
								}
								valueLabel.setText(textValue);
							}
							// Without flag, the loop stops after the first matching row. With
							// flag, every matching row is shown.
							if (!flag) {
								break;
							}
						}
					}
				}
				// The red error line is added when there are no measurements, and also when flag
				// is set, after any rows already shown.
				if (getValidationWizard().getMeasurements() == null || flag) {
					Label errorLabel = new Label(textContainer, SWT.NULL);
					errorLabel.setForeground(ColorConstants.red);
					errorLabel.setText(Messages.WizardPage1dNewValidationMeasurementFile_5);
				}
				
				// show text container
				if (resultContainer.getLayout() instanceof StackLayout) {
					// The previous summary is disposed so resultContainer keeps only the latest
					// one.
					if (((StackLayout)resultContainer.getLayout()).topControl != null && !((StackLayout)resultContainer.getLayout()).topControl.isDisposed()) {
						((StackLayout)resultContainer.getLayout()).topControl.dispose();
					}
					((StackLayout)resultContainer.getLayout()).topControl = textContainer;
				}
				// The layout pass makes the StackLayout show the new summary.
				textContainer.getParent().layout();
			}		
		});

		// create label
		Label label = new Label(container, SWT.NULL);
		// The heading spans both grid columns.
		label.setText(Messages.WizardPage1dNewValidationMeasurementFile_4);
		GridData layoutData = new GridData();
		layoutData.horizontalSpan = 2;
		label.setLayoutData(layoutData);
		
		// change label font
		label.setFont(JFaceResources.getFontRegistry().getBold(boldFontKey));
		
		// create result container
		resultContainer = new Composite(container, SWT.NULL);
		resultContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		// StackLayout holds exactly one summary composite at a time.
		resultContainer.setLayout(new StackLayout());
		
		// set control
		setControl(container);
	}
	
	/**
	 * Static initializer.
	 * Decodes the bold font key.
	 */
	static {
		// Uses the same positional XOR scheme, with masks 83, 77, 114, 126, 106.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 126;
					break;
				default:
					mask = 106;
					break;
			}
			chars[i] ^= mask;
		}
		boldFontKey = new String(chars).intern();
	}
	
	/**
	 * Gets the validation wizard.
	 *
	 * @return the validation wizard
	 */
	public ValidationWizard getValidationWizard() {
		// Casts the wizard. Any other wizard type throws ClassCastException here.
		return (ValidationWizard)super.getWizard();
	}
	
	@Override
	public IWizard getWizard() {
		return getValidationWizard();
	}
}
