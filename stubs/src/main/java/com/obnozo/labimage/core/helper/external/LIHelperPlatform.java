// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.common.CommandException;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.Bundle;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;

/**
 * Platform services for the parts: display, number formats, command execution,
 * messages and questions to the user, progress, files and the running product.
 */
public final class LIHelperPlatform {

	private static final Logger LOGGER = Logger.getLogger(LIHelperPlatform.class.getName());

	private LIHelperPlatform() {
	}

	/** The workbench display, or the default display when no workbench runs. */
	public static Display getDisplay() {
		if (PlatformUI.isWorkbenchRunning()) {
			return PlatformUI.getWorkbench().getDisplay();
		}
		return Display.getDefault();
	}

	/** A new format for decimal values (two fraction digits); callers may change it. */
	public static DecimalFormat getDecimalFormat() {
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance()); //$NON-NLS-1$
	}

	/** A new format for whole numbers; callers may change it. */
	public static DecimalFormat getIntegerFormat() {
		return new DecimalFormat("0", DecimalFormatSymbols.getInstance()); //$NON-NLS-1$
	}

	/**
	 * Executes the command with the given id through the workbench's command and handler
	 * services. The parameters are handed to the handler as they are (values may be any object).
	 * @return the handler's result, or null if the command could not be run
	 */
	public static Object executeCommand(String commandId, Map<?, ?> parameters) {
		if (commandId == null || !PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		if (commandService == null) {
			return null;
		}
		Command command = commandService.getCommand(commandId);
		Map<?, ?> params = parameters == null ? Collections.emptyMap() : parameters;
		ExecutionEvent event = new ExecutionEvent(command, params, null,
				handlerService == null ? null : handlerService.getCurrentState());
		try {
			return command.executeWithChecks(event);
		} catch (CommandException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Reports a progress step. With a monitor the step is reported to it (a beginning step
	 * begins the task with a total of {@link LIProgressEvent#TOTAL_WORK}); without one the
	 * step is only logged.
	 */
	public static void showProgressInformation(LIProgressEvent event) {
		if (event == null) {
			return;
		}
		IProgressMonitor monitor = event.getMonitor();
		if (monitor == null) {
			LOGGER.log(Level.FINE, "{0} ({1}%)", new Object[] { event.getTaskName(), event.getWork() }); //$NON-NLS-1$
			return;
		}
		if (event.isBegin()) {
			monitor.beginTask(event.getTaskName() == null ? "" : event.getTaskName(), LIProgressEvent.TOTAL_WORK); //$NON-NLS-1$
		} else if (event.getTaskName() != null) {
			monitor.subTask(event.getTaskName());
		}
		monitor.worked(event.getWork());
		if (event.isDone()) {
			monitor.done();
		}
	}

	/** The stand-in runs the desktop user interface only. */
	public static boolean isDefaultPerspectiveDesktopActivated() {
		return !isDefaultPerspectiveTouchActivated();
	}

	/** The stand-in offers no touch perspective. */
	public static boolean isDefaultPerspectiveTouchActivated() {
		return false;
	}

	/**
	 * The translated text of a key in the plugin.properties of a bundle.
	 * @param bundleId the bundle's symbolic name
	 * @param key the key, with or without the leading '%'
	 * @return the text, or the key if the bundle or key is not there
	 */
	public static String getResourceString(String bundleId, String key) {
		if (key == null) {
			return null;
		}
		String value = key.startsWith("%") ? key : "%" + key; //$NON-NLS-1$ //$NON-NLS-2$
		Bundle bundle = bundleId == null || !Platform.isRunning() ? null : Platform.getBundle(bundleId);
		if (bundle == null) {
			return key;
		}
		return Platform.getResourceString(bundle, value);
	}

	/**
	 * Asks a yes/no question whose answer the user may keep in the preference store.
	 * A kept answer is returned without asking.
	 * @return IDialogConstants.YES_ID or IDialogConstants.NO_ID
	 */
	public static int askForPreference(IPreferenceStore store, String key, String title, String message,
			boolean toggleState) {
		if (store != null && key != null) {
			String kept = store.getString(key);
			if (MessageDialogWithToggle.ALWAYS.equals(kept)) {
				return IDialogConstants.YES_ID;
			}
			if (MessageDialogWithToggle.NEVER.equals(kept)) {
				return IDialogConstants.NO_ID;
			}
		}
		final int[] result = { IDialogConstants.NO_ID };
		getDisplay().syncExec(() -> result[0] = MessageDialogWithToggle.openYesNoQuestion(getActiveShell(), title,
				message, null, toggleState, store, key).getReturnCode());
		return result[0];
	}

	/**
	 * Shows a message to the user and stores the id of the pressed button in the event.
	 * A message with a kept answer (see {@link LIMessageEvent#hasToggle()}) is not shown again.
	 */
	public static void showMessage(LIMessageEvent event) {
		if (event == null) {
			return;
		}
		if (event.hasToggle()) {
			String kept = event.getPreferenceStore().getString(event.getPreferenceKey());
			if (MessageDialogWithToggle.ALWAYS.equals(kept)) {
				event.setReturnCode(isQuestion(event.getKind()) ? IDialogConstants.YES_ID : IDialogConstants.OK_ID);
				return;
			}
			if (MessageDialogWithToggle.NEVER.equals(kept)) {
				event.setReturnCode(IDialogConstants.NO_ID);
				return;
			}
		}
		getDisplay().syncExec(() -> event.setReturnCode(openMessage(event)));
	}

	private static boolean isQuestion(int kind) {
		return kind == MessageDialog.QUESTION || kind == MessageDialog.QUESTION_WITH_CANCEL;
	}

	private static int openMessage(LIMessageEvent event) {
		int kind = event.getKind();
		String title = event.getTitle() == null ? "" : event.getTitle(); //$NON-NLS-1$
		if (event.hasToggle()) {
			return MessageDialogWithToggle.open(kind, getActiveShell(), title, event.getMessage(),
					event.getToggleMessage(), event.getToggleState(), event.getPreferenceStore(),
					event.getPreferenceKey(), SWT.NONE).getReturnCode();
		}
		int[] ids;
		String[] labels;
		switch (kind) {
		case MessageDialog.QUESTION:
			ids = new int[] { IDialogConstants.YES_ID, IDialogConstants.NO_ID };
			labels = new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
			break;
		case MessageDialog.QUESTION_WITH_CANCEL:
			ids = new int[] { IDialogConstants.YES_ID, IDialogConstants.NO_ID, IDialogConstants.CANCEL_ID };
			labels = new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
					IDialogConstants.CANCEL_LABEL };
			break;
		case MessageDialog.CONFIRM:
			ids = new int[] { IDialogConstants.OK_ID, IDialogConstants.CANCEL_ID };
			labels = new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
			break;
		default:
			ids = new int[] { IDialogConstants.OK_ID };
			labels = new String[] { IDialogConstants.OK_LABEL };
			break;
		}
		MessageDialog dialog = new MessageDialog(getActiveShell(), title, null, event.getMessage(), kind, 0, labels);
		int index = dialog.open();
		return index >= 0 && index < ids.length ? ids[index] : IDialogConstants.CANCEL_ID;
	}

	/** Opens a message dialog of the given MessageDialog kind in the UI thread and waits for it. */
	public static void openMessageInDisplaySync(int kind, String title, String message) {
		getDisplay().syncExec(() -> MessageDialog.open(kind, getActiveShell(), title, message, SWT.NONE));
	}

	/**
	 * Copies a file, replacing the target.
	 * @return true if the file was copied
	 */
	public static boolean copyFile(File source, File target) {
		try {
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null) {
				Files.createDirectories(parent.toPath());
			}
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
			return false;
		}
	}

	public static boolean isOperatingSystemMac() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Whether the platform runs in GLP mode (see {@link LIRightManager#isGlpEnabled()}). */
	public static boolean isGlp() {
		return LIRightManager.getInstance().isGlpEnabled();
	}

	/** The file extension (with the dot) of the default image export type. */
	public static String getExportImageType() {
		String pattern = LIExportImagePlus.fileTypes[0][LIExportImagePlus.DEFAULT_TYPE];
		return pattern.substring(pattern.lastIndexOf('.'));
	}

	/** The version of the running product, or an empty string when no product runs. */
	public static String getProductVersion() {
		IProduct product = Platform.isRunning() ? Platform.getProduct() : null;
		if (product == null || product.getDefiningBundle() == null) {
			return ""; //$NON-NLS-1$
		}
		return product.getDefiningBundle().getVersion().toString();
	}

	/** The name of the running product, or of the launcher, or an empty string. */
	public static String getLauncherName() {
		IProduct product = Platform.isRunning() ? Platform.getProduct() : null;
		if (product != null && product.getName() != null) {
			return product.getName();
		}
		String launcher = System.getProperty("eclipse.launcher"); //$NON-NLS-1$
		return launcher == null ? "" : new File(launcher).getName(); //$NON-NLS-1$
	}

	private static Shell getActiveShell() {
		Display display = getDisplay();
		Shell shell = display.getActiveShell();
		if (shell == null && PlatformUI.isWorkbenchRunning()
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		return shell;
	}
}
