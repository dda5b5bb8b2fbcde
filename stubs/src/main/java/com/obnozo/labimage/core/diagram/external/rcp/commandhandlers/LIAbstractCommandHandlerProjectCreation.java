// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIDeviceFile;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.IJ;
import ij.ImagePlus;

/**
 * Base of the handlers that create a project. {@link #execute(ExecutionEvent)} lets the
 * subclass create the project ({@link #createProject(ExecutionEvent)}), then writes the GLP
 * entries kept while it was made and one entry for the new project with the subclass's
 * comments ({@link #createGlpComments(Project)}), and opens the project in the editor of its
 * type. It returns the new project, or null.
 * <p>
 * The platform's new-project wizard is stood in by the plainest choice of an image file
 * ({@link #openProjectWizard(String)}); an image given beforehand ({@link #setWizardImage(File)},
 * as the start does with an image on its command line) is taken instead of asking.
 */
public abstract class LIAbstractCommandHandlerProjectCreation extends AbstractHandler {

	/** GLP message id of a project's creation. */
	public static final int GLP_MSG_PROJECT_CREATED = 11;

	/**
	 * The key under which the wizard hands the new project on in the event's parameters: the key the
	 * handlers read, which their code holds blanked, so the empty string.
	 */
	public static final String PARAMETER_PROJECT = new String();

	private static final LILog LOGGER = new LILog(LIAbstractCommandHandlerProjectCreation.class);

	private static File wizardImage;

	/** The logger of the project creation; GLP entries made before the project exists are kept in it. */
	public static LILog getLogger() {
		return LOGGER;
	}

	/** Gives the image that the next project wizard takes instead of asking for one (null: ask). */
	public static synchronized void setWizardImage(File image) {
		wizardImage = image;
	}

	private static synchronized File takeWizardImage() {
		File image = wizardImage;
		wizardImage = null;
		return image;
	}

	/**
	 * Creates a project from an image file as the platform does when it is given one: the image is
	 * handed to the wizard and the creation command of the (first) project type that can make
	 * projects is executed. Runs on the UI thread.
	 *
	 * @return the command's result (the new project), or null
	 */
	public static Object createProjectFromImage(File image) {
		LIProjectType type = LIProjectTypeRegistry.getInstance().getCreatableType(null);
		if (type == null || type.getCreationCommandId() == null) {
			LOGGER.error("No project type with a creation command is registered."); //$NON-NLS-1$
			return null;
		}
		setWizardImage(image);
		try {
			return LIHelperPlatform.executeCommand(type.getCreationCommandId(), null);
		} finally {
			setWizardImage(null);
		}
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		LOGGER.clearPreGlpLogs();
		Project project = createProject(event);
		if (project == null) {
			LOGGER.clearPreGlpLogs();
			return null;
		}
		LILog.setProjectId(project.getId());
		LOGGER.flushPreGlpLogs(project.getId());
		List<String> comments = createGlpComments(project);
		LOGGER.glpAction(GLP_MSG_PROJECT_CREATED, LILogMessages.Log_GLP_Project, project.getName(), null,
				comments == null ? null : comments.toArray(new String[comments.size()]));
		openEditor(project);
		return project;
	}

	/** Opens the new project in the editor of its type, if the type names one. */
	private static void openEditor(Project project) {
		String editorId = LIProjectTypeRegistry.getInstance().getTypeByName(project.getType()).getEditorId();
		if (editorId == null || !PlatformUI.isWorkbenchRunning()) {
			return;
		}
		try {
			LIEditorUtil.openProjectEditor(project, editorId);
		} catch (PartInitException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * Opens the wizard that makes a new project of the given type and returns the event that
	 * carries it ({@link #PARAMETER_PROJECT}), or null if it was cancelled. The stand-in's wizard
	 * takes an image file (the one given beforehand, or one the user picks), reads it with ImageJ
	 * and makes the project through the type's specialization factory (the first type that has one
	 * if the given type has none), with one image stack entry: the original image, read from the
	 * file device, with the default signature.
	 */
	protected ExecutionEvent openProjectWizard(String projectType) {
		LIProjectType type = LIProjectTypeRegistry.getInstance().getCreatableType(projectType);
		if (type == null) {
			LOGGER.error("No project type can make projects."); //$NON-NLS-1$
			return null;
		}
		File file = takeWizardImage();
		if (file == null) {
			file = chooseImageFile();
		}
		if (file == null) {
			return null;
		}
		ImagePlus image = IJ.openImage(file.getAbsolutePath());
		if (image == null) {
			LOGGER.error("Not an image: " + file); //$NON-NLS-1$
			return null;
		}
		Project project;
		try {
			project = type.createProject();
		} catch (CoreException e) {
			LOGGER.error(e.getMessage(), e);
			return null;
		}
		if (project == null) {
			return null;
		}
		Date now = new Date();
		project.setName(file.getName());
		project.setDateCreate(now);
		project.setDateChanged(now);
		project.setUserCreate(LIHelperUadm.getUser());
		project.setUserChanged(LIHelperUadm.getUser());
		project.getImageStack().add(createExtendedImage(file, image));
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(PARAMETER_PROJECT, project);
		return new ExecutionEvent(null, parameters, null, null);
	}

	/** The image file the user picks, or null. */
	private static File chooseImageFile() {
		Shell shell = LIHelperPlatform.getDisplay().getActiveShell();
		if (shell == null && PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.tif;*.tiff;*.png;*.jpg;*.jpeg;*.gif;*.bmp", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		String path = dialog.open();
		return path == null ? null : new File(path);
	}

	/** The image stack entry of a new project: the original image, from the file device. */
	private static ExtendedImage createExtendedImage(File file, ImagePlus image) {
		ExtendedImage extendedImage = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		extendedImage.setName(file.getName());
		Img original = DatamodelBasicsFactory.eINSTANCE.createImg();
		original.setBytes(LIImageBlobConverter.convertToBlob(image));
		extendedImage.getImages().add(original);
		Device device = DatamodelDevicesFactory.eINSTANCE.createDevice();
		device.setId(LIDeviceFile.ID);
		DeviceInstanceFile instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstanceFile();
		instance.setName(LIHelperDevices.getDeviceNameFromDeviceId(LIDeviceFile.ID));
		instance.setCreateDate(new Date());
		instance.setCreationUser(LIHelperUadm.getUser());
		instance.setPath(file.getAbsolutePath());
		instance.setDevice(device);
		extendedImage.setDeviceInstance(instance);
		ImageSignature signature = DatamodelDevicesFactory.eINSTANCE.createImageSignature();
		signature.setDefaultSignature(true);
		extendedImage.setImageSignature(signature);
		return extendedImage;
	}

	/** Creates the project from the event's parameters, or returns null. */
	protected abstract Project createProject(ExecutionEvent event);

	/** The comments of the project's GLP creation entry. */
	protected abstract List<String> createGlpComments(Project project);
}
