package com.obnozo.labimage1d.nobf.commands.computation;

import com.obnozo.labimage1d.computation.ComputeQuantificationCommand;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The ComputeQuantificationCommand contains the computation of the quantification of Bands
 * within the 1D diagram.
 *
 */
public class NOComputeQuantificationCommand extends ComputeQuantificationCommand
{

	public static int instanceCount = 0;
	
	/**
	 * Instantiates a new compute quantification command.
	 *
	 * @param domain the domain
	 * @param owner the owner
	 */
	public NOComputeQuantificationCommand(TransactionalEditingDomain domain, NOAbstractNodeEditPartRoi1D owner)
	{
		super(domain, (RoiEditPart) owner);
	}
}
