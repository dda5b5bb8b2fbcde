package com.obnozo.labimage1d.commands.macro.calibration;

import datamodel1d.CalibrationStandard;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Command setting one active value of a calibration standard.
 */
class SetStandardActiveValueCommand extends RecordingCommand {

	/**
	 * The handler that created this command.
	 */
	private final AddStandardCommandHandler handler;
	/**
	 * The Standard.
	 */
	private final CalibrationStandard standard;
	/**
	 * The index of the value to set.
	 */
	private final int index;
	/**
	 * The list of all active values.
	 */
	private final String[] splitValues;
	/**
	 * Creates the {@link RecordingCommand} for executing the specific operation
	 * on the model.
	 * 
	 * @param handler The handler that created this command.
	 * @param domain The {@link TransactionalEditingDomain} that provides services
	 *        supporting the editing of {@link EObject}s.
	 * @param label The {@link String} which characterizes the action which this
	 *        RecordingCommand performs.
	 * @param standard The {@link CalibrationStandard} to change.
	 * 
	 * @param index The index.
	 * 
	 * @param splitValues The {@link String}[] containing all active values.
	 */
	SetStandardActiveValueCommand(AddStandardCommandHandler handler, TransactionalEditingDomain domain,
			String label, CalibrationStandard standard, int index, String[] splitValues) {
		super(domain, label);
		this.handler = handler;
		this.standard = standard;
		this.index = index;
		this.splitValues = splitValues;
	}
	/**
	 * Performs the command's action on the model. The receiver in an overriding
	 * method must ensure that the user's intent is accomplished by modifying
	 * the contents of the model only though the various EMF APIs on the model
	 * objects.
	 */
	@Override
	protected void doExecute() {
		standard.getActiveValues().set(index, Boolean.parseBoolean(splitValues[index]));
	}

}
