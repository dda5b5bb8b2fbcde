// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.external.LIPreprocessingImageRegistry;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.osgi.util.NLS;

/**
 * Base of the image pre-processing handlers: it runs one ImageJ operation on images of the project of the last active
 * editor, as one undoable change of the images' bytes, writes the GLP entry and redraws the editor.
 * <p>
 * Images of a project (first image stack entry): 0 original, 1 work, 2 display, 3 thumbnail. The original is never
 * changed, so that it can always be restored.
 */
public abstract class LIAbstractCommandHandlerImage extends LIAbstractCommandHandlerRM {

	/** Index of the work image, the one the analysis measures. */
	protected static final int IMAGE_WORK = 1;
	/** Index of the display image, the one the editor shows. */
	protected static final int IMAGE_DISPLAY = 2;
	/** The work and the display image. */
	protected static final int[] IMAGES_ALL = { IMAGE_WORK, IMAGE_DISPLAY };

	/** GLP message id of image actions. */
	protected static final int GLP_IMAGE_ACTION = 19;

	private static final LILog log = new LILog(LIAbstractCommandHandlerImage.class);

	/**
	 * Runs the operation on the last active editor.
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null || editor.getProject() == null) {
			return null;
		}
		if (!prepare(event, editor)) {
			return null;
		}
		final Project project = editor.getProject();
		final int[] indices = getImageIndices();
		final List<Integer> changed = new ArrayList<Integer>();
		runInTransaction(editor, getCommandName(), new Runnable() {
			@Override
			public void run() {
				for (int index : indices) {
					if (processImage(project, index)) {
						changed.add(Integer.valueOf(index));
					}
				}
				project.initializeImagePlusList();
			}
		});
		for (Integer index : changed) {
			log.glpAction(GLP_IMAGE_ACTION, Messages.RotateImageCommandHandler_0, getImageName(index.intValue()),
					getGlpAction(), getGlpParameters());
		}
		if (!changed.isEmpty()) {
			refreshEditor(editor);
		}
		return null;
	}

	/**
	 * Asks for or reads the operation's parameters before anything changes.
	 *
	 * @param event the triggering event (its parameters may carry the values)
	 * @param editor the editor whose images are changed
	 * @return false to cancel
	 */
	protected boolean prepare(ExecutionEvent event, ILIEditor editor) {
		return true;
	}

	/** @return the indices of the images the operation changes */
	protected int[] getImageIndices() {
		return IMAGES_ALL;
	}

	/**
	 * The operation.
	 *
	 * @param ip a copy of the image's processor, free to change
	 * @param index index of the image
	 * @return the result: the given processor or a new one; null leaves the image unchanged
	 */
	protected abstract ImageProcessor process(ImageProcessor ip, int index);

	/** @return the label of the undoable command */
	protected abstract String getCommandName();

	/** @return the GLP action text */
	protected String getGlpAction() {
		return getCommandName();
	}

	/** @return the GLP parameters of the operation, or null */
	protected String[] getGlpParameters() {
		return null;
	}

	/**
	 * Applies {@link #process(ImageProcessor, int)} to one image and stores the result.
	 *
	 * @return true if the image was changed
	 */
	protected boolean processImage(Project project, int index) {
		Img img = getImg(project, index);
		ImagePlus imagePlus = project.getImagePlus(0, index);
		if (img == null || imagePlus == null || imagePlus.getProcessor() == null) {
			return false;
		}
		ImageProcessor result = process(imagePlus.getProcessor().duplicate(), index);
		if (result == null) {
			return false;
		}
		ImagePlus changed = new ImagePlus(imagePlus.getTitle(), result);
		if (result.getBitDepth() == imagePlus.getBitDepth()) {
			changed.setCalibration(imagePlus.getCalibration());
		}
		img.setBytes(LIImageBlobConverter.convertToBlob(changed));
		return true;
	}

	/**
	 * @return the image of the given index of the project's first image stack entry, or null; the image suppliers
	 *         registered for the project's type ({@link LIPreprocessingImageRegistry}) hand it out, and a type without
	 *         suppliers (or an image they do not supply) is read from the project
	 */
	protected static Img getImg(Project project, int index) {
		Img supplied = LIPreprocessingImageRegistry.getInstance().getImg(project, index);
		if (supplied != null) {
			return supplied;
		}
		if (project == null || project.getImageStack() == null || project.getImageStack().isEmpty()
				|| !(project.getImageStack().get(0) instanceof ExtendedImage)) {
			return null;
		}
		List<Img> images = project.getImageStack().get(0).getImages();
		if (images == null || images.size() <= index) {
			return null;
		}
		return images.get(index);
	}

	/** @return the GLP element name of the image of the given index */
	protected static String getImageName(int index) {
		return index == IMAGE_DISPLAY ? Messages.ImageDisplay : Messages.ImageWork;
	}

	/**
	 * Runs the change as an undoable command on the editor's editing domain; when the caller already holds that
	 * domain's transaction (a subclass calling in from its own command) the change joins it.
	 */
	protected static void runInTransaction(ILIEditor editor, String label, final Runnable change) {
		TransactionalEditingDomain domain = editor.getEditingDomain();
		if (domain == null) {
			change.run();
			return;
		}
		if (domain instanceof InternalTransactionalEditingDomain) {
			Transaction active = ((InternalTransactionalEditingDomain) domain).getActiveTransaction();
			if (active != null && active.getOwner() == Thread.currentThread() && !active.isReadOnly()) {
				change.run();
				return;
			}
		}
		domain.getCommandStack().execute(new RecordingCommand(domain, label) {
			@Override
			protected void doExecute() {
				change.run();
			}
		});
	}

	/** Redraws the editor's diagram so that it shows the changed display image. */
	protected static void refreshEditor(ILIEditor editor) {
		EditPart diagram = editor.getDiagramEditPart();
		if (diagram != null) {
			diagram.refresh();
			if (diagram instanceof GraphicalEditPart) {
				((GraphicalEditPart) diagram).getFigure().revalidate();
				((GraphicalEditPart) diagram).getFigure().repaint();
			}
		}
	}

	/**
	 * Reads a numeric command parameter.
	 *
	 * @return the value, or null when the event does not carry it
	 */
	protected static Double getDoubleParameter(ExecutionEvent event, String id) {
		String value = event != null ? event.getParameter(id) : null;
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Formats a GLP parameter "label value". */
	protected static String[] glpParameter(String label, Object value) {
		return new String[] { NLS.bind("{0} {1}", label, String.valueOf(value)) }; //$NON-NLS-1$
	}
}
