package com.obnozo.labimage1d.nhd.command.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.external.commands.parametervalues.LIQuantFitterComboValues;
import com.obnozo.labimage1d.external.commands.parametervalues.LIQuantForceOriginCheckButtonValues;
import com.obnozo.labimage1d.external.commands.parametervalues.LIQuantModeRadioButtonGroupValues;
import com.obnozo.labimage1d.external.commands.parametervalues.LIQuantUnitComboValues;
import com.obnozo.labimage1d.external.commands.parametervalues.LIQuantUseBGCheckButtonValues;

import com.obnozo.labimage1d.nhd.quantification.ComputeQuantificationCommand;

import datamodel1d.Roi1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Recording command that stores the quantification parameters and runs the quantification for each ROI.
 *
 */
class QuantificationRecordingCommand extends RecordingCommand {
	
	/** The owner handler. */
	final QuantificationHandler owner;
	
	/** The current diagrameditor. */
	private final ILIEditor editor;
	
	/** The fitter string value. */
	private final String fitterString;
	
	/** The unit string value. */
	private final String unitString;
	
	/** The use BG string value. */
	private final String useBGString;
	
	/** The single/all string value. */
	private final String singleAllString;
	
	/** The forceOrigin string value. */
	private final String forceOriginString;

	/**
	 * Instantiates a new recording command.
	 * 
	 * @param owner the owner handler
	 * @param domain the transactional editing domain
	 * @param label the label for this command
	 * @param editor the current diagrameditor
	 * @param fitterString the fitter string value
	 * @param unitString the unit string value
	 * @param useBGString the use BG string value
	 * @param singleAllString the single/all string value
	 * @param forceOriginString the forceOrigin string value
	 */
	QuantificationRecordingCommand(QuantificationHandler owner, TransactionalEditingDomain domain, String label, ILIEditor editor, String fitterString, String unitString, String useBGString, String singleAllString, String forceOriginString) {
		super(domain, label);
		this.owner = owner;
		this.editor = editor;
		this.fitterString = fitterString;
		this.unitString = unitString;
		this.useBGString = useBGString;
		this.singleAllString = singleAllString;
		this.forceOriginString = forceOriginString;
		
		if (AbstractNhdCommandHandler.toggleFlag)
			BandNameFromFileHandler.reversed = !BandNameFromFileHandler.reversed;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
	 */
	protected void doExecute() {
		// run through the area tree
		for (Area area : ((LIDiagramEditor) editor).getProject().getAreas()) {
			if (area instanceof Roi1dArea) {
				LIQuantFitterComboValues.storeValue(fitterString);
				LIQuantUnitComboValues.storeValue(unitString);
				LIQuantUseBGCheckButtonValues.storeValue(useBGString);
				LIQuantModeRadioButtonGroupValues.storeValue(singleAllString);
				LIQuantForceOriginCheckButtonValues.storeValue(forceOriginString);
				
				ComputeQuantificationCommand command = new ComputeQuantificationCommand(
						editor.getEditingDomain(), (Roi1dArea) area);
				try {
					command.execute(null, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
