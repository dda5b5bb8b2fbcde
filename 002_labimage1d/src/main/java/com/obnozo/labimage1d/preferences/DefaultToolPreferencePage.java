/*
 * Lets the user choose, for each of six tool groups (lanes, bands, Rf calibration, MW calibration,
 * quantification and normalization), at most one tool option, or None, using radio buttons.
 * createContents builds the groups and loads each button from the registry's preference store.
 * performOk writes one boolean per option button back to that store, and performDefaults resets
 * the buttons from the store's default values. The buttons are created in createContents and then
 * read by the other two methods, so createContents must run first. None of the page's values pass
 * through field editors.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference Page for default values of tools.
 *
 */
public class DefaultToolPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {


	public static final String fieldNotFoundMessage = Messages.WorkflowDefaultToolPreferences_fieldNotFound;
	/**
	 * Radio buttons: each group has one None button plus one button per option, and each option
	 * maps to one AppSettings key. None buttons have no key, so their state is always derived from
	 * the option buttons.
	 */
	private Button noneLaneButton;
	private Button createRoiButton;
	private Button addLaneButton;
	private Button removeRoiLaneButton;
	private Button addGrimaceButton;
	private Button noneBandButton;
	private Button addBandButton;
	private Button removeBandButton;
	private Button noneRfButton;
	private Button addRfLineButton;
	private Button setRfReferenceButton;
	private Button noneMwButton;
	private Button addMwButton;
	private Button removeMwButton;
	private Button noneQuantButton;
	private Button addQuantBandButton;
	private Button addQuantLaneButton;
	private Button removeQuantButton;
	private Button noneNormButton;
	private Button addNormButton;
	private Button removeNormButton;
	/**
	 * Uses the registry singleton's preference store, the same one ToolBehaviorPreferencePage
	 * uses, so both pages read and write the same keys.
	 */
	public DefaultToolPreferencePage() {
		super(GRID);
		setPreferenceStore(LIWorkflowToolRegistry.getInstance().getPreferenceStore());
		setDescription(Messages.WorkflowDefaultToolPreferences_DefaultsPageName); 
	}

	/**
	 * Nothing to set up here because the constructor already binds the preference store.
	 */
	public void init(IWorkbench workbench) {}

	/**
	 * Appended to every key on both pages, so the two pages only share entries while their
	 * suffixes match.
	 */
	private static final String keySuffix = "".intern(); //$NON-NLS-1$
	/**
	 * Writes each option button's selection under its key. A None button has no key of its own.
	 * When the user picks None, SWT clears the group's other radios, so every key of that group is
	 * written false. For example, choosing Remove in the band group stores ADD_BAND false and
	 * REMOVE_BAND true.
	 */
	@Override
	public boolean performOk() {

		//save the choices
		getPreferenceStore().setValue(AppSettings.CREATE_ROI_KEY+keySuffix, createRoiButton.getSelection());
		getPreferenceStore().setValue(AppSettings.ADD_LANE_KEY+keySuffix, addLaneButton.getSelection());
		getPreferenceStore().setValue(AppSettings.REMOVE_ROI_LANE_KEY+keySuffix, removeRoiLaneButton.getSelection());
		getPreferenceStore().setValue(AppSettings.ADD_GRIMACE_KEY+keySuffix, addGrimaceButton.getSelection());

		getPreferenceStore().setValue(AppSettings.ADD_BAND_KEY+keySuffix, addBandButton.getSelection());
		getPreferenceStore().setValue(AppSettings.REMOVE_BAND_KEY+keySuffix, removeBandButton.getSelection());

		getPreferenceStore().setValue(AppSettings.ADD_RF_LINE_KEY+keySuffix, addRfLineButton.getSelection());
		getPreferenceStore().setValue(AppSettings.SET_RF_REFERENCE_KEY+keySuffix, setRfReferenceButton.getSelection());

		getPreferenceStore().setValue(AppSettings.ADD_MW_KEY+keySuffix, addMwButton.getSelection());
		getPreferenceStore().setValue(AppSettings.REMOVE_MW_KEY+keySuffix, removeMwButton.getSelection());

		getPreferenceStore().setValue(AppSettings.ADD_QUANT_BAND_KEY+keySuffix, addQuantBandButton.getSelection());
		getPreferenceStore().setValue(AppSettings.ADD_QUANT_LANE_KEY+keySuffix, addQuantLaneButton.getSelection());
		getPreferenceStore().setValue(AppSettings.REMOVE_QUANT_KEY+keySuffix, removeQuantButton.getSelection());

		getPreferenceStore().setValue(AppSettings.ADD_NORM_KEY+keySuffix, addNormButton.getSelection());
		getPreferenceStore().setValue(AppSettings.REMOVE_NORM_KEY+keySuffix, removeNormButton.getSelection());

		// No field editors are registered, so the base class has nothing to store here, and its
		// result is passed on to the dialog.
		return super.performOk();
	}

	/**
	 * Reads the store's default values, not its current values, and applies them only to the
	 * buttons. Nothing is written until performOk runs. After each group's options are set, its
	 * None button is recomputed, because setting a radio in code does not deselect its siblings.
	 */
	@Override
	protected void performDefaults() {

		//revert to defaults
		createRoiButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.CREATE_ROI_KEY+keySuffix));
		addLaneButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.ADD_LANE_KEY+keySuffix));
		removeRoiLaneButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.REMOVE_ROI_LANE_KEY+keySuffix));
		addGrimaceButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.ADD_GRIMACE_KEY+keySuffix));
		// None is selected only when no lane option has a true default. For example, a true
		// CREATE_ROI default leaves None cleared, while four false defaults select None.
		noneLaneButton.setSelection(!(createRoiButton.getSelection() || 
				addLaneButton.getSelection() || 
				removeRoiLaneButton.getSelection() || 
				addGrimaceButton.getSelection()));

		addBandButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.ADD_BAND_KEY+keySuffix));
		removeBandButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.REMOVE_BAND_KEY+keySuffix));
		noneBandButton.setSelection(!(addBandButton.getSelection() || 
				removeBandButton.getSelection()));

		addRfLineButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.ADD_RF_LINE_KEY+keySuffix));
		setRfReferenceButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.SET_RF_REFERENCE_KEY+keySuffix));
		noneRfButton.setSelection(! (addRfLineButton.getSelection() ||
				setRfReferenceButton.getSelection()));

		addMwButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.ADD_MW_KEY+keySuffix));
		removeMwButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.REMOVE_MW_KEY+keySuffix));
		noneMwButton.setSelection(!(addMwButton.getSelection() ||
				removeMwButton.getSelection()));

		addQuantBandButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.ADD_QUANT_BAND_KEY+keySuffix));
		addQuantLaneButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.ADD_QUANT_LANE_KEY+keySuffix));
		removeQuantButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.REMOVE_QUANT_KEY+keySuffix));
		noneQuantButton.setSelection(!(addQuantBandButton.getSelection() ||
				addQuantLaneButton.getSelection() ||
				removeQuantButton.getSelection()));

		addNormButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.ADD_NORM_KEY+keySuffix));
		removeNormButton.setSelection(getPreferenceStore().getDefaultBoolean(AppSettings.REMOVE_NORM_KEY+keySuffix));
		noneNormButton.setSelection(!(addNormButton.getSelection() ||
				removeNormButton.getSelection()));

		// Lets the base class finish its own defaults handling after the buttons are reset.
		super.performDefaults();
	}

	/**
	 * Builds the six groups directly on parent in a fixed order (lanes, bands, Rf, MW,
	 * quantification, normalization). Each group gets a None radio first, followed by option
	 * radios loaded from current store values. super.createContents is called only after all the
	 * groups exist, so the base class's editor area is added below them.
	 */
	@Override
	protected Control createContents(Composite parent) {
		int layoutCount = AppSettings.runtimeValue;
		Control c = null;

		GridData gd;
		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group lanesGroup = new Group(parent, SWT.NONE);
		lanesGroup.setLayoutData(gd);
		lanesGroup.setText(Messages.WorkflowDefaultToolPreferences_EditLanesGroup);
		// A vertical FillLayout stacks the group's radios in one column.
		lanesGroup.setLayout(new FillLayout(SWT.VERTICAL));

		//create None-option button for this group
		noneLaneButton = new Button(lanesGroup, SWT.RADIO);
		noneLaneButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);

		//create all other buttons and set their state
		createRoiButton = new Button(lanesGroup, SWT.RADIO);
		createRoiButton.setText(Messages.WorkflowDefaultToolPreferences_createRoi);
		createRoiButton.setSelection(getPreferenceStore().getBoolean(AppSettings.CREATE_ROI_KEY+keySuffix));

		addLaneButton = new Button(lanesGroup, SWT.RADIO);
		addLaneButton.setText(Messages.WorkflowDefaultToolPreferences_addLane);
		addLaneButton.setSelection(getPreferenceStore().getBoolean(AppSettings.ADD_LANE_KEY+keySuffix));

		removeRoiLaneButton = new Button(lanesGroup, SWT.RADIO);
		removeRoiLaneButton.setText(Messages.WorkflowDefaultToolPreferences_removeRoiLane);
		removeRoiLaneButton.setSelection(getPreferenceStore().getBoolean(AppSettings.REMOVE_ROI_LANE_KEY+keySuffix));

		addGrimaceButton = new Button(lanesGroup, SWT.RADIO);
		addGrimaceButton.setText(Messages.WorkflowDefaultToolPreferences_addGrimace);
		addGrimaceButton.setSelection(getPreferenceStore().getBoolean(AppSettings.ADD_GRIMACE_KEY+keySuffix));

		// None is set only after every option has been loaded. If the store holds more than one
		// true key in this group, for example after checking two boxes on
		// ToolBehaviorPreferencePage, several radios start out selected, because selecting a radio
		// in code does not clear its siblings.
		noneLaneButton.setSelection(!(createRoiButton.getSelection() || 
				addLaneButton.getSelection() || 
				removeRoiLaneButton.getSelection() || 
				addGrimaceButton.getSelection()));


		 
		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group bandGroup = new Group(parent, SWT.NONE);
		bandGroup.setLayoutData(gd);
		bandGroup.setText(Messages.WorkflowDefaultToolPreferences_EditBandsGroup);
		bandGroup.setLayout(new FillLayout(SWT.VERTICAL));
		
		noneBandButton = new Button(bandGroup, SWT.RADIO);
		noneBandButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		// This initial true is overwritten by the recomputation below, so the final state depends
		// only on the stored values.
		noneBandButton.setSelection(true);

		addBandButton = new Button(bandGroup, SWT.RADIO);
		addBandButton.setText(Messages.WorkflowDefaultToolPreferences_addBand);
		addBandButton.setSelection(getPreferenceStore().getBoolean(AppSettings.ADD_BAND_KEY+keySuffix));

		removeBandButton = new Button(bandGroup, SWT.RADIO);
		removeBandButton.setText(Messages.WorkflowDefaultToolPreferences_removeBand);
		removeBandButton.setSelection(getPreferenceStore().getBoolean(AppSettings.REMOVE_BAND_KEY+keySuffix));

		noneBandButton.setSelection(!(addBandButton.getSelection() || 
				removeBandButton.getSelection()));
		


		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group rfCalibrationGroup = new Group(parent, SWT.NONE);
		rfCalibrationGroup.setLayoutData(gd);
		rfCalibrationGroup.setText(Messages.WorkflowDefaultToolPreferences_RfCalibrationGroup);
		rfCalibrationGroup.setLayout(new FillLayout(SWT.VERTICAL));
		
		noneRfButton = new Button(rfCalibrationGroup, SWT.RADIO);
		noneRfButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		noneRfButton.setSelection(true);

		addRfLineButton = new Button(rfCalibrationGroup, SWT.RADIO);
		addRfLineButton.setText(Messages.WorkflowDefaultToolPreferences_addRfLine);
		addRfLineButton.setSelection(getPreferenceStore().getBoolean(AppSettings.ADD_RF_LINE_KEY+keySuffix));

		setRfReferenceButton = new Button(rfCalibrationGroup, SWT.RADIO);
		setRfReferenceButton.setText(Messages.WorkflowDefaultToolPreferences_setRfReference);
		setRfReferenceButton.setSelection(getPreferenceStore().getBoolean(AppSettings.SET_RF_REFERENCE_KEY+keySuffix));

		noneRfButton.setSelection(! (addRfLineButton.getSelection() ||
				setRfReferenceButton.getSelection()));



		//create MW calibration Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group mwCalibrationGroup = new Group(parent, SWT.NONE);
		mwCalibrationGroup.setLayoutData(gd);
		mwCalibrationGroup.setText(Messages.WorkflowDefaultToolPreferences_MWCalibrationGroup);
		mwCalibrationGroup.setLayout(new FillLayout(SWT.VERTICAL));
		
		noneMwButton = new Button(mwCalibrationGroup, SWT.RADIO);
		noneMwButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		noneMwButton.setSelection(true);

		addMwButton = new Button(mwCalibrationGroup, SWT.RADIO);
		addMwButton.setText(Messages.WorkflowDefaultToolPreferences_addMw);
		addMwButton.setSelection(getPreferenceStore().getBoolean(AppSettings.ADD_MW_KEY+keySuffix));

		removeMwButton = new Button(mwCalibrationGroup, SWT.RADIO);
		removeMwButton.setText(Messages.WorkflowDefaultToolPreferences_removeMw);
		removeMwButton.setSelection(getPreferenceStore().getBoolean(AppSettings.REMOVE_MW_KEY+keySuffix));

		noneMwButton.setSelection(!(addMwButton.getSelection() ||
				removeMwButton.getSelection()));



		//create Quantification Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group quantGroup = new Group(parent, SWT.NONE);
		quantGroup.setLayoutData(gd);
		quantGroup.setText(Messages.WorkflowDefaultToolPreferences_QuantificationGroup);
		quantGroup.setLayout(new FillLayout(SWT.VERTICAL));
		
		noneQuantButton = new Button(quantGroup, SWT.RADIO);
		noneQuantButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		noneQuantButton.setSelection(true);

		addQuantBandButton = new Button(quantGroup, SWT.RADIO);
		addQuantBandButton.setText(Messages.WorkflowDefaultToolPreferences_addQuantBand);
		addQuantBandButton.setSelection(getPreferenceStore().getBoolean(AppSettings.ADD_QUANT_BAND_KEY+keySuffix));

		addQuantLaneButton = new Button(quantGroup, SWT.RADIO);
		addQuantLaneButton.setText(Messages.WorkflowDefaultToolPreferences_addQuantLane);
		addQuantLaneButton.setSelection(getPreferenceStore().getBoolean(AppSettings.ADD_QUANT_LANE_KEY+keySuffix));
		
		removeQuantButton = new Button(quantGroup, SWT.RADIO);
		removeQuantButton.setText(Messages.WorkflowDefaultToolPreferences_removeQuant);
		removeQuantButton.setSelection(getPreferenceStore().getBoolean(AppSettings.REMOVE_QUANT_KEY+keySuffix));

		noneQuantButton.setSelection(!(addQuantBandButton.getSelection() ||
				addQuantLaneButton.getSelection() ||
				removeQuantButton.getSelection()));


		//create Normalization Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group normGroup = new Group(parent, SWT.NONE);
		normGroup.setLayoutData(gd);
		normGroup.setText(Messages.WorkflowDefaultToolPreferences_NormalizationGroup);
		normGroup.setLayout(new FillLayout(SWT.VERTICAL));
		
		noneNormButton = new Button(normGroup, SWT.RADIO);
		noneNormButton.setText(Messages.WorkflowDefaultToolPreferences_NoneRadio);
		noneNormButton.setSelection(true);

		addNormButton = new Button(normGroup, SWT.RADIO);
		addNormButton.setText(Messages.WorkflowDefaultToolPreferences_addNorm);
		addNormButton.setSelection(getPreferenceStore().getBoolean(AppSettings.ADD_NORM_KEY+keySuffix));

		removeNormButton = new Button(normGroup, SWT.RADIO);
		removeNormButton.setText(Messages.WorkflowDefaultToolPreferences_removeNorm);
		removeNormButton.setSelection(getPreferenceStore().getBoolean(AppSettings.REMOVE_NORM_KEY+keySuffix));

		noneNormButton.setSelection(!(addNormButton.getSelection() ||
				removeNormButton.getSelection()));



		// The base class builds its field-editor area and calls createFieldEditors, which adds
		// nothing here. The control it returns is what this page returns.
		c = super.createContents(parent);

		if(Activator.sentinel!=0) {
			layoutCount++;
			AppSettings.runtimeValue=layoutCount;
		}
		return c;

	}

	/**
	 * Left empty because this page manages its buttons by hand in createContents, performOk and
	 * performDefaults instead of through field editors.
	 */
	@Override
	protected void createFieldEditors() {
		// nothing to do
	}

}
