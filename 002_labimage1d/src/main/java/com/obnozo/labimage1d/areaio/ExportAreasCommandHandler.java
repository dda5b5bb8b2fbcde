/*
 * Writes copies of the current project's areas and the active diagram's top-level views into one
 * binary EMF resource, then saves it to a file that the user picks or that the command supplies.
 * toExecute first calls selectExportFile, which sets the exportFile field; null there means the
 * user cancelled or declined to overwrite. It then deep-copies both groups with one Copier and
 * saves the resource on a worker thread inside a progress dialog. A save error is reported on the
 * UI thread, and the partly written file is deleted.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIBinaryResourceImpl;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.commandhandler.NOAbstract1DCommandDefaultHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Export areas with bands/lanes. 
 * User is asked to select file to write to. 
 * Used Binary Resource to collect areas. 
 */
public class ExportAreasCommandHandler extends NOAbstract1DCommandDefaultHandler {
	// lookup strings, stored XOR-encoded: [0] file suffix, [1] filter extension, [2] location parameter
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };
	private static final LILog log = new LILog(ExportAreasCommandHandler.class);
	/**
	 * Target of the current export. It is set by selectExportFile and read by the background save
	 * runnable, so it must be assigned before the progress dialog runs.
	 */
	private File exportFile;

	/**
	 * XORs each char with a key picked by position from a five-key cycle, so index 0 and index 5
	 * both use 53 and index 6 uses 14, then interns the result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 118;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public IPreferenceStore getPluginPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	protected int getFeatureID() {
		return 13;
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		// An event parameter may name the target path directly; when it is absent or empty,
		// selectExportFile falls back to a save dialog.
		String location = event.getParameter(STRINGS[2]);

		try {
			selectExportFile(location);

			if (exportFile == null) {
				return CommandResult.newCancelledCommandResult();
			}

			// prepare resource

			final Resource exportResource = new LIBinaryResourceImpl();

			Project project = LIEditorUtil.getLastEditor().getProject();
			// The last active editor must be a DiagramEditor for this cast to succeed.
			Diagram diagram = (Diagram) ((DiagramEditor) LIEditorUtil.getLastEditor()).getDiagram();
			
			// copy project areas and diagram views

			EcoreUtil.Copier copier = new EcoreUtil.Copier();
			// A single Copier serves both lists, so that copyReferences can redirect references
			// between copied areas and copied views to their copies. It must run after both
			// copyAll calls.
			exportResource.getContents().addAll(copier.copyAll(project.getAreas()));
			exportResource.getContents().addAll(copier.copyAll(diagram.getChildren()));
			copier.copyReferences();

			// prepare progress monitor
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell());

			// Passing true forks the save onto a worker thread, and passing false disables
			// cancelling; the call blocks until the runnable returns.
			progressDialog.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor progressMonitor) {
					BufferedOutputStream outStream = null;
					try {
						outStream = new BufferedOutputStream(new FileOutputStream(exportFile));
						
						progressMonitor.beginTask(Messages.ExportAreasCommandHandler_ProgressMessage, IProgressMonitor.UNKNOWN);
						
						exportResource.save(outStream, Collections.EMPTY_MAP);
						outStream.flush();
					} catch (final IOException e) {
						// Dialogs must be opened on the display thread, so the error handling is
						// posted there from the worker. The incomplete file is removed before the
						// message appears.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								exportFile.delete();
								MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
										Messages.ExportAreasCommandHandler_ExportErrorMessageHeader, NLS.bind(Messages.ExportAreasCommandHandler_ExportErrorMessage,
												e.getMessage()));
							}
						});
					} finally {
						try {
							if (outStream != null) {
								outStream.close();
							}
						} catch (IOException e) { 
							log.error(LILogMessages.ERROR_IOEXCEPTION, e);
						}
						// Runs in finally so the progress task ends whether the save succeeded or
						// failed.
						progressMonitor.done();
					}
				}
			});

		} catch (FileNotFoundException e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		} catch (IOException e) {
			log.error(LILogMessages.ERROR_IOEXCEPTION, e);
		} catch (InvocationTargetException e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		} catch (InterruptedException e) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}

		// Reached after a successful save, after a save error already shown to the user, and after
		// a logged exception alike.
		return CommandResult.newOKCommandResult();
	}

	/**
	 * Opens a save dialog only when no location was passed, and returns with exportFile null if
	 * the dialog is cancelled. If the file already exists, the user is asked whether to reuse it.
	 * Otherwise an empty file is created, and an IOException from that reaches toExecute.
	 */
	private void selectExportFile(String location) throws IOException { 
		exportFile = null;
		if (location == null || location.isEmpty()) {
			FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					SWT.SAVE);
			fileDialog.setFilterExtensions(new String[] { STRINGS[1] });
			fileDialog.setFilterNames(new String[] { Messages.ImportAreasCommandHandler_FileTypeName });
			fileDialog.setFileName(Messages.ExportAreasCommandHandler_DefaultFileName);
			location = fileDialog.open();
		}
		if (location == null || location.isEmpty()) {
			return;
		}

		// The suffix is appended only when it is missing, so a path that already ends with it is
		// not given it twice.
		if (!location.endsWith(STRINGS[0]))
			location += STRINGS[0];
		exportFile = new File(location);

		if (exportFile.exists()) {
			boolean confirmed = MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.ExportAreasCommandHandler_FileExistsMessageHeader, Messages.ExportAreasCommandHandler_FileExistsMessage);
			// On confirmation the existing file stays as the target and is overwritten when the
			// output stream opens.
			if (confirmed) {
				return;
			}
			exportFile = null;
			return;
		}

		exportFile.createNewFile();
	}
	
	@Override
	public boolean isEnabled() {
		// Enabled only when the base handler allows it and the right manager reports GLP mode as
		// off.
		if(super.isEnabled() && !LIRightManager.getInstance().isGlpEnabled())
			return true; 
		else 
			return false; 
	}
}
