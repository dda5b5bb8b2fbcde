/*
 * Creates a lane inside a region of interest from a macro call, given a point and a width.
 * executeMacroCommand puts x, y and width into the workbench command found by COMMAND_ID and hands
 * it to the handler service, which dispatches to toExecute. toExecute parses those values back and
 * finds the ROI edit part under the point in the last 1D editor. It asks that ROI for a
 * shape-creation command that carries the lane index, and runs the command on the diagram command
 * stack. When the result is a lane edit part, it sets the lane's coordinates, creates its area,
 * computes its raw data and assigns automatic names.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.creationtools.LaneCreationTool;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.edit.parts.LaneEditPart;
import com.obnozo.labimage1d.edit.parts.RoiEditPart;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;
import com.obnozo.labimage1d.nobf.edit.parts.NOAbstractNodeEditPartRoi1D;
import com.obnozo.labimage1d.command.SetAutoNamesCommand;
import com.obnozo.labimage1d.computation.ComputeLaneRawDataCommand;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

@SuppressWarnings("restriction")
public class CreateRoiMacroHandler extends Abstract1DCommandHandler implements ILIMacroCommandHandler {

	/**
	 * Identifier under which executeMacroCommand looks up the workbench command that this handler
	 * serves.
	 */
	public static final String COMMAND_ID = decode("");
	/**
	 * Parameter names by index: 0, 1 and 3 carry x, y and width between executeMacroCommand and
	 * toExecute, 2 names the element type for the shape request, and 4 is the extended-data key
	 * for the lane index.
	 */
	private static final String[] paramNames = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };

	// Strings are stored XOR-masked with a five-char key
	private static String decode(String masked) {
		// Each char is XORed with a key chosen by its position modulo 5, so index 7 uses the
		// case-2 key 91; running the same pass again restores the input, and intern() makes equal
		// results share one instance.
		char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 91;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 59;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Builds a parameterized command from x, y and width as decimal strings and runs it through
	 * the active window's handler service, which dispatches to toExecute; any of the four command
	 * exceptions is printed and null is returned.
	 */
	public static Object executeMacroCommand(int x, int y, int width, int laneWidth) {
		ICommandService service = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
        IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
        org.eclipse.core.commands.Command command = service.getCommand(COMMAND_ID);
		try {
			IParameter param1 = command.getParameter(paramNames[0]);
			IParameter param2 = command.getParameter(paramNames[1]);
			IParameter param3 = command.getParameter(paramNames[3]);
			Parameterization par1 = new Parameterization(param1, String.valueOf(x));
			Parameterization par2 = new Parameterization(param2, String.valueOf(y));
			Parameterization par3 = new Parameterization(param3, String.valueOf(width));
	        ParameterizedCommand myCommand = new ParameterizedCommand(command, new Parameterization[] { par1, par2, par3 });

	        return handlerService.executeCommand(myCommand, null);
			
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	

	@Override
	public Object toExecute(ExecutionEvent event) {
		
		// Each value stays -1 unless its own parse succeeds; a missing parameter also makes
		// parseInt throw NumberFormatException, so parsing stops at the first bad value and the
		// later ones keep -1.
		int x = -1, y = -1, width = -1;
		
		try {
			x = Integer.parseInt(event.getParameter(paramNames[0]));
			y = Integer.parseInt(event.getParameter(paramNames[1]));
			width = Integer.parseInt(event.getParameter(paramNames[3]));
			
		} catch (NumberFormatException e) {
			
		}
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		Point p = new Point(x, y);
		// The ROI under the point decides where the lane goes; with no editor or no ROI there,
		// nothing is created and null is returned.
		RoiEditPart roiEditPart = findRoiAt(p);
		
		
		if (editor == null || roiEditPart == null)
			return null;
		
		// Create a request to serve the command

		
		CreateViewRequest request = CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(paramNames[2]),
				roiEditPart.getDiagramPreferencesHint());
		// Set the location
		request.setLocation(p);
		// The lane index that LaneCreationTool computes for the point reaches the edit policy
		// through the request's extended data.
		request.getExtendedData().put(paramNames[4], LaneCreationTool.getLaneIndex(roiEditPart, p, false));
		
		// Delegate to the edit policy
		org.eclipse.gef.commands.Command command = roiEditPart.getCommand(request);
		// The lane creation is run on the diagram command stack, and its return values are then
		// read back as the created views.
		roiEditPart.getDiagramEditDomain().getDiagramCommandStack().execute(command);
		
		Collection lanes = DiagramCommandStack.getReturnValues(command);
		
		ArrayList temp = LaneCreationTool.getEditParts(roiEditPart.getViewer(), lanes);
		// Only the first returned edit part is processed, and only if it is a lane; its
		// coordinates are set from the point and width before the area, raw-data and naming
		// commands are built from it.
		if (!temp.isEmpty() && temp.get(0) instanceof LaneEditPart) {
			LaneEditPart laneEditPart = (LaneEditPart) temp.get(0);
			laneEditPart.initializeLaneCoordinates(p, false, width, false);
			
			CreateAreaCommand c = new CreateAreaCommand((Area)((Node)laneEditPart.getModel()).getElement(), roiEditPart, 11);
			ComputeLaneRawDataCommand c3;
			c3 = new ComputeLaneRawDataCommand(laneEditPart.getEditingDomain(), laneEditPart);
			SetAutoNamesCommand c5 = new SetAutoNamesCommand(laneEditPart.getEditingDomain(), AreaType1dUtils.getLaneFromEditPart(laneEditPart).eContainer());
			// These three commands run directly, outside the diagram command stack, in this order:
			// area creation, raw-data computation for the lane, then automatic naming over the
			// lane's container; an ExecutionException is printed and skips whatever follows it.
			try {
				c.execute();
				c3.execute(null, null);
				c5.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		// The return values of the lane creation are returned even when no lane edit part was
		// found.
		return lanes;
	}

	/**
	 * Searches the ROI children of the last editor's 1D diagram and returns the first RoiEditPart
	 * whose bounds contain the point, or null when the editor is not a 1D image diagram or no ROI
	 * matches.
	 */
	private RoiEditPart findRoiAt(Point point) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof ImageDiagramEditor && ((ImageDiagramEditor)editor).getDiagramEditPart() instanceof DiagramEditPart1D) {
			for (Object o : ((DiagramEditPart1D)((ImageDiagramEditor)editor).getDiagramEditPart()).getFilteredChildrenForRois()) {
				NOAbstractNodeEditPartRoi1D roi = (NOAbstractNodeEditPartRoi1D)o;
				if (roi.getBounds().contains(point) && roi instanceof RoiEditPart)
					return (RoiEditPart)roi;
			}
		}
		
		return null;
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		// Same value that toExecute passes to CreateAreaCommand.
		return 11;
	}
}
