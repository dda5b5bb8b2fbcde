/*
 * Shows the same tool options as DefaultToolPreferencePage, grouped the same way, but as
 * independent checkboxes bound to the same preference keys. createFieldEditors puts one
 * BooleanFieldEditor per key into six groups. The FieldEditorPreferencePage base class then loads,
 * stores and resets those editors, so the page has no save or default logic of its own. Because a
 * checkbox does not exclude the others in its group, this page can set several keys in one group
 * to true, which the radio-based page cannot.
 */
package com.obnozo.labimage1d.preferences;

import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference Page for controlling the tool behavior. Similar to {@link DefaultToolPreferencePage} but with
 * different control elements.
 *
 */
public class ToolBehaviorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	
	public static final String fieldNotFoundMessage = Messages.WorkflowDefaultToolPreferences_fieldNotFound;
	/**
	 * Binds the registry singleton's store, the same one DefaultToolPreferencePage writes, so a
	 * change on either page shows up on the other.
	 */
	public ToolBehaviorPreferencePage() {
		super(GRID);
		setPreferenceStore(LIWorkflowToolRegistry.getInstance().getPreferenceStore());
		setDescription(Messages.WorkflowToolBehaviorPreferences_behaviourPageName); 
	}

	/**
	 * Must match DefaultToolPreferencePage's suffix for both pages to address the same keys.
	 */
	private static final String keySuffix = "".intern();	
	/**
	 * Every group is created under getFieldEditorParent, and each editor is added to the group it
	 * describes. Each addField registers its editor with the base class, which loads the editor
	 * when the page opens, stores it on OK and resets it on defaults. An editor that is created
	 * but not added would show a checkbox that is never saved.
	 */
	@Override
	protected void createFieldEditors() {
		
		GridData gd;
		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group lanesGroup = new Group(getFieldEditorParent(), SWT.NONE);
		lanesGroup.setLayoutData(gd);
		lanesGroup.setText(Messages.WorkflowDefaultToolPreferences_EditLanesGroup);
		lanesGroup.setLayout(new FillLayout(SWT.VERTICAL));
				
		// For example, checking both Create ROI and Add Lane stores both keys as true.
		// DefaultToolPreferencePage would then open with both of those radios selected and None
		// cleared.
		addField(new BooleanFieldEditor(AppSettings.CREATE_ROI_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_createRoi, lanesGroup));
		addField(new BooleanFieldEditor(AppSettings.ADD_LANE_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_addLane, lanesGroup));
		addField(new BooleanFieldEditor(AppSettings.REMOVE_ROI_LANE_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_removeRoiLane, lanesGroup));
		addField(new BooleanFieldEditor(AppSettings.ADD_GRIMACE_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_addGrimace, lanesGroup));
 

		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group bandGroup = new Group(getFieldEditorParent(), SWT.NONE);
		bandGroup.setLayoutData(gd);
		bandGroup.setText(Messages.WorkflowDefaultToolPreferences_EditBandsGroup);
		bandGroup.setLayout(new FillLayout(SWT.VERTICAL));
		addField(new BooleanFieldEditor(AppSettings.ADD_BAND_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_addBand, bandGroup));
		addField(new BooleanFieldEditor(AppSettings.REMOVE_BAND_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_removeBand, bandGroup));

		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group rfCalibrationGroup = new Group(getFieldEditorParent(), SWT.NONE);
		rfCalibrationGroup.setLayoutData(gd);
		rfCalibrationGroup.setText(Messages.WorkflowDefaultToolPreferences_RfCalibrationGroup);
		rfCalibrationGroup.setLayout(new FillLayout(SWT.VERTICAL));
		addField(new BooleanFieldEditor(AppSettings.ADD_RF_LINE_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_addRfLine, rfCalibrationGroup));
		addField(new BooleanFieldEditor(AppSettings.SET_RF_REFERENCE_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_setRfReference, rfCalibrationGroup));
	
		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group mwCalibrationGroup = new Group(getFieldEditorParent(), SWT.NONE);
		mwCalibrationGroup.setLayoutData(gd);
		mwCalibrationGroup.setText(Messages.WorkflowDefaultToolPreferences_MWCalibrationGroup);
		mwCalibrationGroup.setLayout(new FillLayout(SWT.VERTICAL));
		addField(new BooleanFieldEditor(AppSettings.ADD_MW_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_addMw, mwCalibrationGroup));
		addField(new BooleanFieldEditor(AppSettings.REMOVE_MW_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_removeMw, mwCalibrationGroup));
 
		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group quantGroup = new Group(getFieldEditorParent(), SWT.NONE);
		quantGroup.setLayoutData(gd);
		quantGroup.setText(Messages.WorkflowDefaultToolPreferences_QuantificationGroup);
		quantGroup.setLayout(new FillLayout(SWT.VERTICAL));
		addField(new BooleanFieldEditor(AppSettings.ADD_QUANT_BAND_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_addQuantBand, quantGroup));
		addField(new BooleanFieldEditor(AppSettings.ADD_QUANT_LANE_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_addQuantLane, quantGroup));
		addField(new BooleanFieldEditor(AppSettings.REMOVE_QUANT_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_removeQuant, quantGroup));

		//create Group
		gd = new GridData(GridData.FILL_HORIZONTAL);
		final Group normGroup = new Group(getFieldEditorParent(), SWT.NONE);
		normGroup.setLayoutData(gd);
		normGroup.setText(Messages.WorkflowDefaultToolPreferences_NormalizationGroup);
		normGroup.setLayout(new FillLayout(SWT.VERTICAL));

		addField(new BooleanFieldEditor(AppSettings.ADD_NORM_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_addNorm, normGroup));
		addField(new BooleanFieldEditor(AppSettings.REMOVE_NORM_KEY+keySuffix, Messages.WorkflowDefaultToolPreferences_removeNorm, normGroup));

	}

	/**
	 * Nothing to initialise, because the constructor already binds the store.
	 */
	public void init(IWorkbench workbench) {
		//nothing to do
		
	}

}
