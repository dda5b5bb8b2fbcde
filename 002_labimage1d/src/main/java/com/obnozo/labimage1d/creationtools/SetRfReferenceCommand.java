/*
 * Recording command that sets a region's Rf reference index from the clicked edit part and then
 * writes a log entry with the new index. It delegates the lookup of the region part, the index and
 * the region model to the owning SetRfReferenceTool.
 */
package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage1d.command2.ElementLogCommand;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Roi1dArea;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;

class SetRfReferenceCommand extends RecordingCommand {

	final SetRfReferenceTool tool;
	
	private final EditPart editPart;

	SetRfReferenceCommand(SetRfReferenceTool tool, TransactionalEditingDomain domain, String label, EditPart editPart) {
		super(domain, label);
		this.tool = tool;
		this.editPart = editPart;
	}

	protected void doExecute() {
		RoiEditPart roiEditPart = tool.toLanePart(editPart);
		// Parts other than a region, lane or band map to null, and the command then changes
		// nothing and writes no log entry.
		if (roiEditPart == null) return;
		
		Roi1dArea roi = tool.getRoi(roiEditPart);
		// getRfIndex returns -1 when a region was clicked or when the clicked lane already is the
		// reference, so clicking the current reference again sets the index to -1.
		roi.setRfReferenceIndex(tool.getRfIndex(editPart));
		ElementLogCommand elementLogCommand = new ElementLogCommand(roiEditPart, 10, 54, new String[] { Messages.SetRfReferenceTool_GLP_refIndexLabel+roi.getRfReferenceIndex() });
		elementLogCommand.execute();
	}

}
