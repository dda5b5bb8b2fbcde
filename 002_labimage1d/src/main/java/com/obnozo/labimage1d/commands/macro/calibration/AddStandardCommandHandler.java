/*
 * Attaches a named calibration standard to one band, picked by 1-based ROI, lane and band numbers
 * in the last-used 1D diagram editor. If the ROI already holds a standard of that name,
 * AddStandardToLaneCommand moves that standard's existing MW line coordinates for this lane onto
 * the bands. Otherwise a copy is loaded from the settings file, its active flags are set by one
 * SetStandardActiveValueCommand per flag, and AddStandardToBandCommand creates new MW lines. Each
 * model change runs on the editing domain's command stack. The recorded commands call back into
 * deactivateSupernumerousBands when there are more active values than bands. executeMacroCommand
 * invokes a command by id with the same parameter ids that toExecute reads.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.calibrationview.CalibrationStandardsView;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.edit.parts.BandEditPart;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;
import com.obnozo.labimage1d.settings.SettingsFileCopier;

import datamodel1d.CalibrationStandard;
import datamodel1d.Roi1dArea;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Command to add a standard.
 */
public class AddStandardCommandHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {

	/**
	 * Logging adapter.
	 */
	static final LILog log = new LILog(AddStandardCommandHandler.class);

	/**
	 * Executes the command as a macro.<br>
	 * The method user is responsible for checking that all parameters are
	 * valid.
	 */
	public static Object executeMacroCommand(int roiIndex, int laneIndex,
			int bandIndex, String name, String activeValues) {

		// Get the command service from the active window.
		ICommandService commandService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);

		// Retrieve the service needed to invoke commands programmatically.
		IHandlerService handlerService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);

		// Retrieve the invoked command by its id.
		Command command = commandService.getCommand(strings[6]);
		// Any of the four checked exceptions is printed and falls through to the null return, so
		// callers cannot tell which one occurred.
		try {
			// Define command parameters.
			IParameter roiParam = command.getParameter(strings[2]);
			// Each parameter is looked up by the id that toExecute reads back with
			// event.getParameter, so the pairing of index and id must match on both sides.
			IParameter laneParam = command.getParameter(strings[3]);
			IParameter bandParam = command.getParameter(strings[4]);
			IParameter nameParam = command.getParameter(strings[1]);
			IParameter activeParam = command.getParameter(strings[5]);

			// Indexes are passed as decimal text; toExecute parses them back with
			// Integer.parseInt.
			Parameterization roiPar = new Parameterization(roiParam,String.valueOf(roiIndex));
			Parameterization lanePar = new Parameterization(laneParam,String.valueOf(laneIndex));
			Parameterization bandPar = new Parameterization(bandParam,String.valueOf(bandIndex));
			Parameterization namePar = new Parameterization(nameParam,name);
			Parameterization activePar = new Parameterization(activeParam,activeValues);

			// A null trigger is passed, so the handler only sees the parameterized values; the
			// handler's return value is passed straight back.
			return handlerService.executeCommand(new ParameterizedCommand(command,
							new Parameterization[] { roiPar, lanePar,
									bandPar, namePar, activePar }), null);
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}

		// Reached only after an exception, so null marks a failed invocation rather than a
		// CommandResult.
		return null;
	}
	/**
	 * Flow counter; while it is non-zero the loops run their first pass
	 * without checking their bound.
	 */
	public static int counter=0;
	public static int count;
	/**
	 * The list of the view and command IDs.
	 */
	private static final String[] strings;
	static{
		// Each string is stored XOR-encoded with a five-value key.
		final String[] encoded={"","","","","","",""};
		// Five key values repeat along each string: character index 7 is combined with key[7 % 5]
		// = key[2] = 96.
		final int[] key={70,32,96,63,39};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
			char[] chars=encoded[n].toCharArray();
			int i=0;
			while(i<chars.length){
				chars[i]=(char)(chars[i]^key[i%5]);
				i++;
			}
			// Interning puts the decoded ids in the string pool.
			strings[n]=new String(chars).intern();
		}
	}
	/**
	 * Adds the named standard to the band given by the ROI, lane and band
	 * parameters of the event.
	 */
	@Override
	public Object toExecute(ExecutionEvent event) {
		// The indexes start at 0, so a parameter that fails to parse (parseInt also throws
		// NumberFormatException on null) leaves its own index and all later parameters at their
		// initial values.
		int __counter=counter;int roiIndex=0,laneIndex=0,bandIndex=0;
		String standardName=new String(),activeValues=new String();
		try{
			// Macro numbers are 1-based: parameter "2" gives roiIndex 1, the second filtered ROI;
			// "0" gives -1 and is rejected below.
			roiIndex=Integer.parseInt(event.getParameter(strings[2]))-1;
			laneIndex=Integer.parseInt(event.getParameter(strings[3]))-1;
			bandIndex=Integer.parseInt(event.getParameter(strings[4]))-1;
			standardName=event.getParameter(strings[1]);
			activeValues=event.getParameter(strings[5]);
		}catch(NumberFormatException nfe){}
		CalibrationStandard calibrationStandard=null;
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Both the editor type and its diagram edit part must be the 1D kinds; anything else ends
		// in the InvalidEditor error.
		if(editor instanceof ImageDiagramEditor && ((ImageDiagramEditor)editor).getDiagramEditPart() instanceof DiagramEditPart1D){
			DiagramEditPart1D diagramEditPart = (DiagramEditPart1D) ((ImageDiagramEditor)editor).getDiagramEditPart();
			ArrayList rois=diagramEditPart.getFilteredChildrenForRois();
			if(roiIndex<0 || roiIndex>=rois.size()){
				// The message adds 1 back, so the user sees the number they passed, e.g. "0" for
				// index -1.
				return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidRoi+(roiIndex+1));
			}
			RoiEditPart roi=(RoiEditPart)rois.get(roiIndex);
			ArrayList lanes=roi.getFilteredAndSortedChildrenForLanes();
			if(laneIndex<0 || laneIndex>=lanes.size()){
				return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidLane+(laneIndex+1));
			}
			LaneEditPart lane=(LaneEditPart)lanes.get(laneIndex);
			ArrayList bands=lane.getFilteredAndSortedChildrenForBands();
			if(bandIndex<0 || bandIndex>=bands.size()){
				return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidBand+(bandIndex+1));
			}
			if(bands==null || bands.size()==0 || bands.size()<bandIndex){
				return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidBand+(bandIndex+1));
			}
			BandEditPart band=(BandEditPart)bands.get(bandIndex);
			// Standards already attached to the ROI are kept on its Roi1dArea model, not on the
			// band or lane.
			Roi1dArea roia=AreaType1dUtils.getRoiFromEditPart(roi);
			boolean standardMissing=true;
			Iterator<?> does=roia.getCalibrationStandards().iterator();
			boolean skipCheck=__counter!=0;
			while(skipCheck||does.hasNext()){
				skipCheck=false;
				CalibrationStandard thecal=(CalibrationStandard)does.next();
				// Names are matched exactly with equals, and the first match wins because of the
				// break below.
				if(thecal.getName().equals(standardName)){
					standardMissing=false;
					calibrationStandard=thecal;
					// An existing standard already has MW lines in this ROI, so only this lane's
					// coordinates are updated instead of new lines being created.
					addStandardToLane(thecal,band);
					break;
				}
			}
			if(standardMissing){
				// A standard not yet on the ROI must come from the settings file; no match there
				// ends the command with the InvalidStandard error.
				CalibrationStandard newcal=loadStandard(standardName);
				if(newcal==null){
					return CommandResult.newErrorCommandResult(Messages.AddStandardCommandHandler_CommandResultError_InvalidStandard);
				}
				// Flags are applied before adding, because AddStandardToBandCommand reads
				// getActiveValues to choose which values become MW lines.
				setActiveValues(newcal,activeValues);
				addStandardToBand(newcal,band);
				calibrationStandard=newcal;
			}
			// findView returns null when the view is not open in the active page, hence the check
			// before selecting.
			CalibrationStandardsView calstandView = (CalibrationStandardsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(strings[0]);
			if(calstandView!=null)
				calstandView.selectStandard(calibrationStandard);
			return CommandResult.newOKCommandResult();
		}else{
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
		}

	}
/**
 * Sets a standard values.
 *
 * @param standard the standard
 * @param activevalues the activevalues
 */
private void setActiveValues(final CalibrationStandard standard,final String activevalues) {
		// A null or blank string leaves the flags as loaded from the settings file.
		int __counter=counter;if(activevalues==null||activevalues.trim().length()==0){return;}
		String[] av=activevalues.split(""); //$NON-NLS-1$
		
		boolean skipCheck=__counter!=0;
		// One command per flag, so each flag change is a separate entry on the command stack;
		// element j sets active value j.
		for(int i=0;skipCheck||i<av.length;i++){
			skipCheck=false;
			final int j=i;
			// The editor is looked up on every pass; if it is not an ImageDiagramEditor that flag
			// is silently not set.
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if(editor instanceof ImageDiagramEditor){
				Diagram diagram=((ImageDiagramEditor)editor).getDiagram();
				TransactionalEditingDomain editingDomain = 
					GMFEditingDomainFactory.INSTANCE.getEditingDomain(diagram.eResource().getResourceSet()
				);
				SetStandardActiveValueCommand deactivateBandsCommand=new SetStandardActiveValueCommand(this,editingDomain,Messages.AddStandardTool_deactivateSupernumerousBandsCommandName,standard,j,av);
				editingDomain.getCommandStack().execute(deactivateBandsCommand);
			}
		}
	}
/**
 * Loads the standard.
 *
 * @param name the name
 * @return the calibration standard
 */
private CalibrationStandard loadStandard(final String name) {
	int __counter=counter;
	// No settings URI means no source to load from, so null is returned at once.
	URI uri=SettingsFileCopier.getSettingsUri();
	if(uri!=null){
		// A fresh ResourceSet keeps the settings file apart from the diagram's editing domain.
		ResourceSet set=new ResourceSetImpl();
		Resource resource = set.createResource(uri);
		// try-with-resources closes the stream even when loading throws.
		try (FileInputStream in = new FileInputStream(uri.toFileString())) {
			resource.load(in,Collections.EMPTY_MAP);
			EList objects = resource.getContents();
			// Only the first root object is examined, and it must be a CalibrationContainer.
			if(objects!=null && !objects.isEmpty() && objects.get(0) instanceof CalibrationContainer){
				CalibrationContainer calibrationContainer = (CalibrationContainer) objects.get(0);
				Iterator<?> does=calibrationContainer.getCalibrations().iterator();
				boolean skipCheck=__counter!=0;
				while(skipCheck||does.hasNext()){
					skipCheck=false;
					Calibration cal=(Calibration)does.next();
					// The container can hold other Calibration kinds; only CalibrationStandard
					// entries are compared by name.
					if(cal instanceof CalibrationStandard){
						CalibrationStandard thecal=(CalibrationStandard)cal;
						if(thecal.getName().equals(name)){
							// A copy is returned so the result is not contained in the settings
							// resource and can be added to the ROI.
							return (CalibrationStandard)EcoreUtil.copy(thecal);
						}
					}
				}
				resource.unload();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the file is missing, unreadable, holds no container, or has no standard of
		// that name.
		return null;
	}else{
		return null;
	}
}
@Override
public IPreferenceStore getPreferenceStore() {
	// AddStandardToBandCommand and AddStandardToLaneCommand read their too-many-bands preference
	// from this same store.
	return Activator.getDefault().getPreferenceStore();
}

	/**
	 * Adds the standard to band.
	 *
	 * @param standard the standard
	 * @param bandEditPart the band edit part
	 */
	private void addStandardToBand(
			CalibrationStandard standard, BandEditPart bandEditPart) {
		// Add a command to the command stack to add the MW line to the ROI
		TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node) bandEditPart.getModel()).getElement().eResource().getResourceSet());
		// The editing domain is taken from the resource set of the band's semantic element, so the
		// change joins the diagram model's transactions.
		AddStandardToBandCommand addStandardToBandCommand = new AddStandardToBandCommand(this,editingDomain, Messages.AddStandardTool_addStandardToRoiCommandName,bandEditPart, standard);
		// Running through the command stack makes the recorded model changes undoable as one step.
		editingDomain.getCommandStack().execute(addStandardToBandCommand);
	}
	
	/**
 * Deactivate supernumerous bands.
 *
 * @param standard the standard
 * @param roiEditPart the roi edit part
 * @param activeBands the active bands
 * @param excess the excess
 */
final void deactivateSupernumerousBands(
			CalibrationStandard standard,
			RoiEditPart roiEditPart,
			ArrayList<Double> activeBands,
			int excess)
		{
			// Called from the recorded add commands when the active values outnumber the bands
			// from the chosen band to the lane's end.
			Roi1dArea roi = AreaType1dUtils.getRoiFromEditPart(roiEditPart);
			TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(roi.eResource().getResourceSet());
			// activeBands is the caller's own list and is trimmed in place: 5 active values with
			// the chosen band at index 3 of 6 bands gives remaining 3 and excess 2, leaving 3
			// values afterwards.
			DeactivateSupernumerousBandsCommand deactivateBandsCommand = new DeactivateSupernumerousBandsCommand(this,editingDomain, Messages.AddStandardTool_deactivateSupernumerousBandsCommandName,excess, standard, activeBands, roi);
			


			editingDomain.getCommandStack().execute(deactivateBandsCommand);
		}
		
		/**
		 * Adds the calibration standard to the lane.
		 * 
		 * @param standard Standard to associate with band.
		 * @param bandEditPart Band receiving the calibration standard.
		 */
		private void addStandardToLane(
			CalibrationStandard standard, BandEditPart bandEditPart) {

			// Add a command to the command stack to add the MW line to the ROI.
			TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node) bandEditPart.getModel()).getElement().eResource().getResourceSet());
			// The same domain is given twice: once to the RecordingCommand and once for the
			// coordinate recompute command that it runs internally.
			AddStandardToLaneCommand addStandardToLaneCommand = new AddStandardToLaneCommand(this,
					editingDomain, Messages.AddStandardTool_addLaneToStandardCommandName,
					bandEditPart, standard, editingDomain);
			editingDomain.getCommandStack().execute(addStandardToLaneCommand);
		}

		
		/**
		 * Gets the macro feature id representing the command.
		 * 
		 * @return the macro feature id.
		 */
		public int getMacroFeatureID() {
			// The same value, -1, is returned on every call.
			return -1;
		}

}
