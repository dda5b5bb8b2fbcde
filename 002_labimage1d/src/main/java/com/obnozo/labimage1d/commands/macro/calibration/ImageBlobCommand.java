/*
 * Converts one image to a byte blob and stores it as both the second and third image of the
 * editor's project, inside a recording command so both writes are recorded together.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage1d.ProjectImageHelper;

import ij.ImagePlus;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Sets the combined image as second and third image of the project
 *
 */
class ImageBlobCommand extends RecordingCommand {

	final TransferObjectsHandler	owner;

	private final ImagePlus      registeredImage;

	private final ILIEditor      editorSource;

	ImageBlobCommand(final TransferObjectsHandler owner, final TransactionalEditingDomain domain, final String label, final ImagePlus img, final ILIEditor iliEditor) {
		super(domain, label);

		this.owner = owner;
		this.registeredImage = img;
		this.editorSource = iliEditor;
	}

	@Override
	protected void doExecute() {
		// Converted once; both setters receive the same array.
		byte[] x = LIImageBlobConverter.convertToBlob(registeredImage);
		ProjectImageHelper
		.setSecondImageBytes(editorSource.getProject(), x);
		ProjectImageHelper
		.setThirdImageBytes(editorSource.getProject(), x);
	}

}
