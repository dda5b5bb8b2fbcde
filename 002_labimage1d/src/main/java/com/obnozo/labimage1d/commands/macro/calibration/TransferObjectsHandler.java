package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage1d.ProjectImageHelper;
import com.obnozo.labimage1d.profile.ImageCombiner;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.computation.ComputeLaneRawDataCommand;
import com.obnozo.labimage1d.computation.ComputeMultipleBandRawDataCommand;
import com.obnozo.labimage1d.parametervalues.OpenEditorProjectsValues;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import ij.ImagePlus;
import ij.process.Blitter;

import java.util.Collection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class TransferObjectsHandler extends Abstract1DCommandHandler {

	/**
	 * Switch to execute a further workbench command
	 */
	private boolean runWorkbenchCommand;
	
	/**
	 * Switch to copy second LIImage in the opened editor
	 */
	private boolean copyImage;
	
	/**
	 * Switch to transfer ROIs in a second project
	 */
	private boolean transferRois;
	
	/**
	 * Switch to create Lanes in images with the same ROI layout
	 */
	private boolean createLanes;
	
	/**
	 * Switch to transfer the background settings of the lanes
	 */
	private boolean transferLanes;
	
	/**
	 * Switch to automatically detect bands in lanes
	 */
	boolean autoBandCreation;
	
	/**
	 * Switch to transfer bands in a second project
	 */
	private boolean transferBands;
	
	static LILog log = new LILog(TransferObjectsHandler.class);
	
	public Object toExecute(final ExecutionEvent event) {		
		if(this.findSourceEditor(event)==null) 
			return null;
		
		runWorkbenchCommand = this.getBooleanParameter(lookupStrings3[8], event);
		copyImage = this.getBooleanParameter(lookupStrings3[2], event);
		transferRois = this.getBooleanParameter(lookupStrings3[5], event);
		createLanes = this.getBooleanParameter(lookupStrings3[4], event);
		transferLanes = this.getBooleanParameter(lookupStrings3[3], event);
		autoBandCreation = this.getBooleanParameter(lookupStrings3[7], event);
		transferBands = this.getBooleanParameter(lookupStrings3[6], event);
		
		if(runWorkbenchCommand)
			this.executeWorkbenchCommand();

		// change 2nd image
		if(copyImage){
			this.copyImageToEditor(this.findSourceEditor(event));
		}
		
		// transfer rois command
		if(transferRois)
			this.transferRois(this.findSourceEditor(event));
		
		// create lanes in the rois of the current project
		if(createLanes) {
			this.createLanesAndBands(this.findSourceEditor(event));
			// transfer background settings of the lanes
			if(transferLanes)
				this.transferLanes(this.findSourceEditor(event));
		}
		
		if(transferBands) {
			this.transferBands(this.findSourceEditor(event));
		}

		return null;
	}
	
	/**
	 * composes two images and transfers the composed image into the image section of the current editor's project
	 * @param diagramEditor
	 */
	private void copyImageToEditor(ImageDiagramEditor diagramEditor) {	
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();	
		ImagePlus image_1  = ProjectImageHelper.getSecondImagePlus(currentEditor.getProject());
		ImagePlus image_2  = ProjectImageHelper.getSecondImagePlus(diagramEditor.getProject());
	
		ImagePlus mergedImage = new ImageCombiner().combine(Blitter.DIVIDE, image_1, image_2, false);
		ImageBlobCommand imgBlobCommand2 = new ImageBlobCommand(this, currentEditor.getEditingDomain(), lookupStrings3[1], mergedImage, currentEditor);
		currentEditor.getEditingDomain().getCommandStack().execute(imgBlobCommand2);
	}
	
	/**
	 * executes a further workbench command through the handler service
	 */
	private void executeWorkbenchCommand(){
		
		IHandlerService handlerService = PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()
				.getService(IHandlerService.class);
		try {
			handlerService.executeCommand(lookupStrings3[9], null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * reads the parameter value and returns it as boolean
	 * @param parameter
	 * @param event
	 * @return
	 */
	private boolean getBooleanParameter(String parameter, ExecutionEvent event){
		String parameterValue = event.getParameter(parameter);
		return Boolean.parseBoolean(parameterValue);
	}
	
	/**
	 * Returns the editor part of the source editor. 
	 * @param event
	 * @return
	 */
	private ImageDiagramEditor findSourceEditor(ExecutionEvent event) {
		String projectId = event.getParameter(lookupStrings3[0]);
		String projectName = new String();
		int projectIndex = Integer.parseInt(projectId);
		if(projectIndex >-1){
			try {
				projectName = ((OpenEditorProjectsValues)event.getCommand().getParameters()[0].getValues()).getComboValues()[Integer.parseInt(projectId)];
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (ParameterValuesException e1) {
				e1.printStackTrace();
			} catch (NotDefinedException e1) {
				e1.printStackTrace();
			}
			
			for (IEditorReference editorReference : PlatformUI
					.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getEditorReferences()) {
				if (editorReference.getEditor(false) instanceof ImageDiagramEditor
						&& ((ImageDiagramEditor)editorReference.getEditor(false)).getProject().getName().equals(projectName)) {
					return (ImageDiagramEditor) editorReference.getEditor(false);
				}
			}
		}
		return null;
	}
	 
	/**
	 * transfers the ROIs of the source editor into the current editor
	 * @param sourceEditor
	 */
	private void transferRois(ImageDiagramEditor sourceEditor) {
		ImageDiagramEditor currentEditor = (ImageDiagramEditor) LIEditorUtil.getLastEditor();
		TransferRoisCommand command = new TransferRoisCommand(this, currentEditor.getEditingDomain(), Messages.CommandHandler1dTransferObjects_0, sourceEditor, currentEditor);
		currentEditor.getEditingDomain().getCommandStack().execute(command); 
	}
	
	/**
	 * transfers the background settings of the lanes in the source editor to the lanes of the current editor
	 * @param sourceEditor
	 */
	private void transferLanes(ImageDiagramEditor sourceEditor) {
		ImageDiagramEditor currentEditor = (ImageDiagramEditor) LIEditorUtil.getLastEditor();
		ApplyBackgroundCommand command = new ApplyBackgroundCommand(this, currentEditor.getEditingDomain(), Messages.CommandHandler1dTransferObjects_2, sourceEditor, currentEditor);
		currentEditor.getEditingDomain().getCommandStack().execute(command); 

	}
	
	/**
	 * create lanes in ROIs
	 */
	private void createLanesAndBands(ImageDiagramEditor sourceEditor) {
		
		ImageDiagramEditor currentEditor = (ImageDiagramEditor) LIEditorUtil.getLastEditor();	
		TransferLanesCommand command = new TransferLanesCommand(this, currentEditor.getEditingDomain(), Messages.CommandHandler1dTransferObjects_2, sourceEditor, currentEditor);
		currentEditor.getEditingDomain().getCommandStack().execute(command); 
		
		// execute Automatic Band creation command on all lanes
		if(autoBandCreation){
			
			// detect bands in the transferred lanes
			AutoBandCreationCommand bandCommand = new AutoBandCreationCommand(this, currentEditor.getEditingDomain(), Messages.AutomaticBandCreationHandler_0, currentEditor, sourceEditor);
			currentEditor.getEditingDomain().getCommandStack().execute(bandCommand); 

			// call command to compute raw data after automatic band detection for each roi
			for(int i = 0; i < ((DiagramEditPart1D) currentEditor.getDiagramEditPart()).getFilteredChildrenForRois().size(); i++){
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()); 
				
				ComputeMultipleBandRawDataCommand command2 = new ComputeMultipleBandRawDataCommand(currentEditor.getEditingDomain(), 
						((DiagramEditPart1D)currentEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i).getFilteredAndSortedChildrenForLanes());
			
				dialog.open();			    
			    try {
			        command2.execute(dialog.getProgressMonitor(), null);
			    }
			    catch (ExecutionException e)
			    {
			        e.printStackTrace();
			    }
			    dialog.close();
			}
		} else if(!transferBands) {
			// call command to compute raw data after lane transfer for each lane
			for(int i = 0; i < ((DiagramEditPart1D) currentEditor.getDiagramEditPart()).getFilteredChildrenForRois().size(); i++){
				for(int j = 0 ; j < ((DiagramEditPart1D) currentEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i).getFilteredAndSortedChildrenForLanes().size(); j++){
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()); 
					
					ComputeLaneRawDataCommand command2 = new ComputeLaneRawDataCommand(currentEditor.getEditingDomain(), 
							((DiagramEditPart1D)currentEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i).getFilteredAndSortedChildrenForLanes().get(j));
				
					dialog.open();			    
				    try {
				        command2.execute(dialog.getProgressMonitor(), null);
				    }
				    catch (ExecutionException e)
				    {
				        e.printStackTrace();
				    }
				    dialog.close();
				}
			}
		}
	}

	
	/**
	 * transfer Bands in lanes of other projects with same lane layout as editor in source
	 * @param sourceEditor
	 */
	private void transferBands(ImageDiagramEditor sourceEditor) {
		ImageDiagramEditor currentEditor = (ImageDiagramEditor) LIEditorUtil.getLastEditor();	
		TransferBandsCommand command = new TransferBandsCommand(this, currentEditor.getEditingDomain(), Messages.CommandHandler1dTransferObjects_3, sourceEditor, currentEditor);
		currentEditor.getEditingDomain().getCommandStack().execute(command); 
		
		
		// call command to compute raw data of bands
		for(int i = 0; i < ((DiagramEditPart1D) currentEditor.getDiagramEditPart()).getFilteredChildrenForRois().size(); i++){
			
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()); 
			
			ComputeMultipleBandRawDataCommand command2 = new ComputeMultipleBandRawDataCommand(currentEditor.getEditingDomain(), 
					((NOAbstractNodeEditPartRoi1D)((DiagramEditPart1D)currentEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes());
		
			dialog.open();			    
		    try {
		        command2.execute(dialog.getProgressMonitor(), null);
		    }
		    catch (ExecutionException e)
		    {
		        e.printStackTrace();
		    }
		    dialog.close();
		}
	}

	/**
	 * Helper method to create a node view in the diagram of the given editor.
	 * @param diagramEditor
	 * @param roiEditPart
	 * @return Node contains the created view.
	 */
	Node createNodeView(ImageDiagramEditor diagramEditor, RoiEditPart roiEditPart) {
		CreateViewRequest createShapeRequest = CreateViewRequestFactory
				.getCreateShapeRequest(
						ElementTypeRegistry.getInstance().getType(
								lookupStrings3[10]),
						diagramEditor.getDiagramEditPart().getDiagramPreferencesHint());
		createShapeRequest.setLocation(new Point(0, 0));
		createShapeRequest.setSize(new Dimension(10, 10));
		Command command = diagramEditor.getDiagramEditPart().getCommand(createShapeRequest);
		command.execute();
		Collection<?> returnValues = DiagramCommandStack.getReturnValues(command);
		for (Object object : returnValues) {
			if (object instanceof IAdaptable) {
				View viewObject = (View) ((IAdaptable) object).getAdapter(View.class);
				if (viewObject != null && viewObject instanceof Node) {
					return (Node) viewObject;
				}
			}
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage1d.commands.Abstract1DCommandHandler#getFeatureID()
	 */
	@Override
	protected int getFeatureID() {
		return 18;
	}
	
	private static final String[] lookupStrings3 = new String[11];

	static {
		// decodes the obfuscated lookup strings
		char[][] _ind = { "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray(), "".toCharArray() };
		for(int i=0;i<11;i++){
			lookupStrings3[i] = deob(_ind[i]);
		}
	}

	private static String deob(char[] src) {
		int len = src.length;
		char[] dst = new char[len];
		for(int i = 0; i< len;i++) {
			dst[i] = (char) (src[i] ^ escapeChar(i) );
		}
		return new String(dst).intern();
	}

	private static int escapeChar(int i) {
		switch(i%5) {
			case 0: return 'k';
			case 1: return 0x03;
			case 2: return 's';
			case 3: return 'O';
			default: return 0x05;
		}
	}

	
}
