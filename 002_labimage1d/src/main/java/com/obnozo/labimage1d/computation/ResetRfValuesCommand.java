package com.obnozo.labimage1d.computation;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;

import datamodel1d.Band1dArea;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * The Class ResetRfValuesCommand.
 */
public class ResetRfValuesCommand extends AbstractTransactionalCommand {

	/**
	 * Instantiates a new reset rf values command.
	 *
	 * @param domain the domain
	 * @param label the label
	 * @param part the part
	 */
	public ResetRfValuesCommand(TransactionalEditingDomain domain, String label, RoiEditPart part) {
		super(domain, label, null);
		editPart = part;
	}

	/** The edit part. */
	private RoiEditPart editPart;
	
	/**
	 * Do execute with result.
	 *
	 * @param monitor the monitor
	 * @param info the info
	 * @return the command result
	 * @throws ExecutionException the execution exception
	 */
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (Object child : editPart.getChildren()) {
			if (child instanceof LaneEditPart) {
				for (Object band1dArea : getAreaFromPart((NodeEditPart) child).getChildren()) {
					((Band1dArea) band1dArea).setRfValue(-1.0);
				}
			}
		}
		return CommandResult.newOKCommandResult();
	}

	/**
	 * Gets the area from part.
	 *
	 * @param part the part
	 * @return the area from part
	 */
	@SuppressWarnings("cast")
	private static Area getAreaFromPart(NodeEditPart part) {
		return (Area) (Area) ((Node) part.getModel()).getElement();
	}

}
