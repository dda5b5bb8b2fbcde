/*
 * Copies the coordinates and rf value of a temporary rf-line area into the RfLine1dArea behind an
 * RfLineEditPart's notation node, inside the editing domain's transaction. RfLineEditPart builds
 * it with a null affected-files list and runs it at once through an ICommandProxy.
 */
package com.obnozo.labimage1d.edit.parts;

import datamodel1d.RfLine1dArea;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

class InitializeRfCoordinatesCommand extends AbstractTransactionalCommand {

	/**
	 * The notation Node of this edit part has the target RfLine1dArea as its element.
	 */
	final RfLineEditPart owner;

	/**
	 * A temporay rf-line area containing already the needed information
	 */
	private final RfLine1dArea rfLineTemp;
	
	InitializeRfCoordinatesCommand(RfLineEditPart RfLineEditPart, TransactionalEditingDomain domain,
			String label, List affectedFiles, RfLine1dArea rfLineTemp) {

		super(domain, label, affectedFiles);
		this.owner = RfLineEditPart;
		this.rfLineTemp = rfLineTemp;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		//get rf line area
		Node node = (Node) owner.getModel();
		RfLine1dArea rfLine = (RfLine1dArea)node.getElement();
		
		// Appends rather than replaces, so coordinates already in the area are kept alongside the
		// copied ones.
		rfLine.getCoordinates().addAll(this.rfLineTemp.getCoordinates());
		rfLine.setRfValue(this.rfLineTemp.getRfValue());
		
		return CommandResult.newOKCommandResult();
	}
}
