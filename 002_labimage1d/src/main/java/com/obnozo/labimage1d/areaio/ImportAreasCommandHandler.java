/*
 * Reads a resource in the same binary format the export handler writes, and copies its areas into
 * the active project and its views into the active diagram as one recorded, undoable command. It
 * then recomputes band data for the lanes under each region edit part, and reruns quantification
 * and normalization on regions whose bands already carried those values. toExecute resolves the
 * file from an event parameter or an open dialog, and loadResource reads it under a progress
 * dialog. runBandCommands scans the diagram edit parts after the model change. Exceptions are
 * logged, and null is returned in place of an error result.
 */
package com.obnozo.labimage1d.areaio;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIBinaryResourceImpl;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.computation.ComputeMultipleBandRawDataCommand;
import com.obnozo.labimage1d.computation.ComputeNormalizationCommand;
import com.obnozo.labimage1d.computation.ComputeQuantificationCommand;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.commandhandler.NOAbstract1DCommandDefaultHandler;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import datamodel1d.Band1dArea;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Import areas. 
 * User selects the file; the imported areas are added to the current project 
 * and band detection, quantification and normalization are run again.
 */
public class ImportAreasCommandHandler extends NOAbstract1DCommandDefaultHandler implements ILIMacroCommandHandler {
	/**
	 * Supplies the plugin activator's preference store.
	 */
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	// lookup strings, stored XOR-encoded: [0] location parameter, [1] filter extension
	private static final String[] STRINGS = { decode(""), decode("") };
	/**
	 * Package-visible logger, also used by the static helpers below.
	 */
	static final LILog log = new LILog(ImportAreasCommandHandler.class);

	/**
	 * Uses the same position-cycled XOR as the export handler, with its own five keys: 21, 105,
	 * 67, 123 and 86.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected int getFeatureID() {
		return 13;
	}

	public int getMacroFeatureID() {
		return 11;
	}

	@SuppressWarnings("restriction")
	@Override
	public Object toExecute(ExecutionEvent event) {

		// When the event carries a non-empty location, no dialog is shown.
		String location = event.getParameter(STRINGS[0]);
		try {
			// select import file

			if (location == null || location.isEmpty()) {
				FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						SWT.OPEN);
				fileDialog.setFilterExtensions(new String[] { STRINGS[1] });
				fileDialog.setFilterNames(new String[] { Messages.ImportAreasCommandHandler_FileTypeName });
				location = fileDialog.open();
			}

			// A dialog closed without a selection ends the command as cancelled.
			if (location == null || location.isEmpty()) {
				return CommandResult.newCancelledCommandResult();
			}

			File importFile = new File(location);
			// A path that does not exist yields an error result carrying a message, rather than an
			// exception.
			if (!importFile.exists()) {
				return CommandResult.newErrorCommandResult(Messages.ImportAreasCommandHandler_FileNotFoundCommandResultMessage);
			}

			// load resource

			EList<EObject> contents = loadResource(importFile).getContents();


			// current editor state
			final Project project = LIEditorUtil.getLastEditor().getProject();
			// All three values come from the last active editor, which must be a DiagramEditor for
			// these casts.
			final Diagram dia = (Diagram) ((DiagramEditor) LIEditorUtil.getLastEditor()).getDiagram();
			DiagramEditPart diaEP = ((DiagramEditor)LIEditorUtil.getLastEditor()).getDiagramEditPart();
			final TransactionalEditingDomain domain = LIEditorUtil.getLastEditor().getEditingDomain();

			// Running through the domain's command stack applies the whole import inside one write
			// transaction and records it as a single undoable step.
			domain.getCommandStack().execute(new RecordingCommand(domain, Messages.ImportAreasCommandHandler_CommandName) {
				protected void doExecute() {
					// Copying with one Copier and then calling copyReferences makes references
					// between the loaded views and the loaded areas point at the new copies, not
					// at the loaded originals.
					EcoreUtil.Copier copier = new EcoreUtil.Copier();
					Collection collection = copier.copyAll(contents);
					copier.copyReferences();
					List<Area> areas = new ArrayList<Area>();
					List<View> viewList = new ArrayList<View>();
					// Only the top-level copies are sorted here; objects that are neither an Area
					// nor a View are not added anywhere.
					for (Iterator i = collection.iterator(); i.hasNext();) {
						EObject eO = (EObject) i.next();
						if (eO instanceof Area) {
							areas.add((Area) eO);
						}
						if (eO instanceof View) {
							viewList.add((View) eO);
						}
					}

					// add all the areas to the project

					project.getAreas().addAll(areas);
					for (Iterator i = viewList.iterator(); i.hasNext();) {
						View v = (View) i.next();
						// Views are added to the persisted children so they are stored with the
						// diagram.
						dia.getPersistedChildren().add(v);
					}

				}
			});

			// Runs after the recording command has executed, so the model change is already
			// applied when the edit parts are scanned.
			runBandCommands(diaEP, domain);

		} catch (Exception e) {
			// Covers load, cast and command failures alike; each case ends with null being
			// returned.
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e); 
		}

		return null;
	}


	/**
	 * Treats every child of each region edit part as a lane. A region is marked for quantification
	 * or normalization when any of its lanes has a first band whose value is at least zero; for
	 * example, a quant value of 0 qualifies and -1 does not. Band detection then runs over all
	 * lanes, followed by quantification and then normalization, all sharing one progress monitor.
	 */
	private static void runBandCommands(DiagramEditPart diaEP, TransactionalEditingDomain domain) { 

		// get all existing roi/lanes
		Set<LaneEditPart> lanes = new HashSet<LaneEditPart>();
		// Sets keep a region from being recomputed twice when several of its lanes qualify.
		Set<RoiEditPart> roisQuant = new HashSet<RoiEditPart>();
		Set<RoiEditPart> roisNorm = new HashSet<RoiEditPart>();
		for(Iterator i = diaEP.getChildren().iterator(); i.hasNext();)
		{
			Object part = i.next();
			if(part instanceof RoiEditPart)
			{
				RoiEditPart roi = (RoiEditPart)part;
				for(Iterator j = roi.getChildren().iterator(); j.hasNext();)
				{
					Object oL = j.next();
					LaneEditPart laneEP = null; 
					if(oL instanceof LaneEditPart) {
						laneEP = (LaneEditPart)oL; 
						
						// A lane counts only if it has at least one child, and its first child is
						// cast to Band1dArea before the value is read.
						if(AreaType1dUtils.getLaneFromEditPart(laneEP).getChildren().size() > 0 &&  
								((Band1dArea)AreaType1dUtils.getLaneFromEditPart(laneEP).getChildren().get(0)).getQuantValue() >= 0) {
							roisQuant.add(roi); 
						}
						
						if(AreaType1dUtils.getLaneFromEditPart(laneEP).getChildren().size() > 0 &&  
								((Band1dArea)AreaType1dUtils.getLaneFromEditPart(laneEP).getChildren().get(0)).getNormValue() >= 0) {
							roisNorm.add(roi); 
						}
							
					}
					lanes.add((LaneEditPart)oL);
				}
			}
		}

		// progressdialog
		ProgressMonitorDialog progDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		ComputeMultipleBandRawDataCommand cmd = new ComputeMultipleBandRawDataCommand(domain, lanes);
		try{

			//////////////////////////////////////// detect bands
			progDialog.open(); 

			cmd.execute(progDialog.getProgressMonitor(), null);
			
			/////////////////////////////////////// run quantification 
			for(Iterator i = roisQuant.iterator(); i.hasNext();)
			{
				RoiEditPart roi = (RoiEditPart)i.next();
				ComputeQuantificationCommand c = new ComputeQuantificationCommand(domain, roi); 
				c.execute(progDialog.getProgressMonitor(), null);
			}
			
			/////////////////////////////////////// run normalization 
			for(Iterator i = roisNorm.iterator(); i.hasNext();)
			{
				RoiEditPart roi = (RoiEditPart)i.next();
				ComputeNormalizationCommand c = new ComputeNormalizationCommand(domain, roi); 
				c.execute(progDialog.getProgressMonitor(), null);
			}

		}
		catch(Exception e)
		{
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		finally
		{
			// Closing in finally keeps the dialog from staying open when a command throws.
			progDialog.close(); 
		}



	}

	/**
	 * The stream is opened before the dialog, so a FileNotFoundException reaches the caller
	 * directly. The load runs on a worker thread with cancelling disabled, and an IOException
	 * inside it is only logged, which means the returned resource may have no contents.
	 */
	private static Resource loadResource(File importFile) throws FileNotFoundException, InvocationTargetException, InterruptedException {

		final BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(importFile));
		final LIBinaryResourceImpl importResource = new LIBinaryResourceImpl();

		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay()
				.getActiveShell());
		progressDialog.run(true, false, new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				try {
					monitor.beginTask(Messages.ImportAreasCommandHandler_ProgressMessage, IProgressMonitor.UNKNOWN);
					importResource.load(inStream, Collections.EMPTY_MAP);
					// The stream is closed after a successful load.
					inStream.close();
				} catch (IOException e) {
					log.error(LILogMessages.ERROR_IOEXCEPTION, e); 
				}
				finally
				{
					monitor.done(); 
				}
			}
		});


		return importResource;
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
