// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * OD (optical density) calibration of the work image: the calibration of the image, or else the current calibration
 * of its device, is set to the work image with {@link LIHelperCalibration}. Images that are neither 8-bit nor 16-bit
 * grey are converted to 8-bit first when {@link #convertImage()} agrees. {@link #postExecution} stores the calibrated
 * image as one undoable command and writes the GLP entry.
 */
public class LICommandHandlerODCalibration extends LIAbstractCommandHandlerImage {

	private static final LILog log = new LILog(LICommandHandlerODCalibration.class);

	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null || editor.getProject() == null) {
			return null;
		}
		Project project = editor.getProject();
		Img currentImage = getImg(project, IMAGE_WORK);
		ImagePlus work = project.getImagePlus(0, IMAGE_WORK);
		if (currentImage == null || work == null) {
			return null;
		}
		String oldCalibration = describe(work.getCalibration());
		ImageProcessor ip = work.getProcessor().duplicate();
		if (ip.getBitDepth() != 8 && ip.getBitDepth() != 16) {
			if (!convertImage()) {
				return null;
			}
			ip = ip.convertToByte(true);
		}
		ImagePlus imagePlus = new ImagePlus(work.getTitle(), ip);
		Calibration calibration = findCalibration(project);
		if (!LIHelperCalibration.setCalibrationToImagePlus(calibration, imagePlus)) {
			MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), getCommandName(),
					Messages.ODCalibrationCommandHandler_notApplicable);
			return null;
		}
		postExecution(editor, calibration, imagePlus, currentImage, oldCalibration);
		return null;
	}

	/**
	 * Asks whether an image that is not 8-bit or 16-bit grey may be converted to 8-bit grey.
	 *
	 * @return true to convert, false to cancel
	 */
	protected boolean convertImage() {
		return MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(),
				Messages.ODCalibrationCommandHandler_OD_UnsuitableImageDialogTitle,
				Messages.ODCalibrationCommandHandler_OD_UnsuitableImageDialogText);
	}

	/**
	 * Stores the calibrated image as the work image (one undoable command named
	 * {@link Messages#SizeCalibrationDialog_applyODCommandName}) and writes the GLP entry.
	 *
	 * @param editor the editor of the project
	 * @param calibration the applied calibration (null: plain OD)
	 * @param imagePlus the calibrated work image
	 * @param currentImage the model image that receives it
	 * @param oldCalibration description of the calibration the work image had before
	 */
	protected void postExecution(final ILIEditor editor, Calibration calibration, final ImagePlus imagePlus,
			final Img currentImage, String oldCalibration) {
		final Project project = editor.getProject();
		runInTransaction(editor, Messages.SizeCalibrationDialog_applyODCommandName, new Runnable() {
			@Override
			public void run() {
				currentImage.setBytes(LIImageBlobConverter.convertToBlob(imagePlus));
				if (project != null) {
					project.initializeImagePlusList();
				}
			}
		});
		log.glpAction(LIHelperCalibration.createLIGlpObject(calibration, Messages.ImageWork,
				Messages.ODCalibrationCommandHandler_GLP_applyOD + " " + oldCalibration, new int[] { 0, 3 })); //-NLS-1$
		refreshEditor(editor);
	}

	/** The image's own calibration first, then the current calibration of its device. */
	private static Calibration findCalibration(Project project) {
		if (project.getImageStack() == null || project.getImageStack().isEmpty()
				|| !(project.getImageStack().get(0) instanceof ExtendedImage)) {
			return null;
		}
		ExtendedImage image = project.getImageStack().get(0);
		if (image.getCalibrations() != null && !image.getCalibrations().isEmpty()) {
			return image.getCalibrations().get(0);
		}
		if (image.getDeviceInstance() != null) {
			return image.getDeviceInstance().getCurrentCalibration();
		}
		return null;
	}

	private static String describe(ij.measure.Calibration calibration) {
		if (calibration == null || !calibration.calibrated()) {
			return new String();
		}
		return calibration.getFunction() + " " + calibration.getValueUnit(); //-NLS-1$
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		return null;
	}

	@Override
	protected String getCommandName() {
		return Messages.SizeCalibrationDialog_applyODCommandName;
	}
}
