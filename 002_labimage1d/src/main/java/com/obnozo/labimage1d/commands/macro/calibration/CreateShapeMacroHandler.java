/*
 * Creates a shape on the 1D diagram from a macro call, using a point and a size.
 * executeCreateShape puts x, y, width and height into a parameter map and runs the command named
 * by COMMAND_ID through LIHelperPlatform. toExecute reads the same keys back and builds a
 * create-shape request for the element type named by paramNames[1]. It then lets the diagram edit
 * part's edit policy produce the command and runs it on the diagram command stack.
 */
package com.obnozo.labimage1d.commands.macro.calibration;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;
import com.obnozo.labimage1d.edit.parts.DiagramEditPart1D;
import com.obnozo.labimage1d.rcp.editors.ImageDiagramEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.jface.preference.IPreferenceStore;

@SuppressWarnings("restriction")
public class CreateShapeMacroHandler extends Abstract1DCommandHandler implements
		ILIMacroCommandHandler {

	public static final String COMMAND_ID = decode("");
	/**
	 * Parameter names by index: 4 is x, 0 is y, 2 is width, 3 is height, and 1 is the element type
	 * id used for the shape request.
	 */
	private static final String[] paramNames = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };

	// Strings are stored XOR-masked with a five-char key
	private static String decode(String masked) {
		// Same positional XOR pass as in CreateRoiMacroHandler but with its own key sequence 79,
		// 79, 60, 106, 71, so a string masked for one class gives different text in the other.
		char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 71;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * All four values are -1, the same defaults toExecute uses for absent parameters, so the
	 * request gets location (-1, -1) and size (-1, -1).
	 */
	public static Object createShapeWithDefaults() {
	    return executeCreateShape(-1, -1, -1, -1);
	}

	/**
	 * The values go in as Integer objects under the same keys that toExecute reads, and
	 * LIHelperPlatform runs the command identified by COMMAND_ID with them.
	 */
	public static Object executeCreateShape(int x, int y, int width, int height) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(paramNames[4], x);
		parameters.put(paramNames[0], y);
		parameters.put(paramNames[2], width);
		parameters.put(paramNames[3], height);
		
		return LIHelperPlatform.executeCommand(COMMAND_ID, parameters);
	}	
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		// Find the position
		int y = -1;
		int x = -1;
		int width = -1;
		int height = -1;
		
		// Each value is accepted as an Integer or as a String; it keeps -1 if it is absent or of
		// any other type, and a String that is not a decimal integer makes parseInt throw a
		// NumberFormatException that is not caught here.
		if (event.getParameters().containsKey(paramNames[4])) {
			if (event.getParameters().get(paramNames[4]) instanceof Integer)
				x = (Integer)event.getParameters().get(paramNames[4]);
			else if (event.getParameters().get(paramNames[4]) instanceof String)
				x = Integer.parseInt((String)event.getParameters().get(paramNames[4]));			
		}
		if (event.getParameters().containsKey(paramNames[0])) {
			if (event.getParameters().get(paramNames[0]) instanceof Integer)
				y = (Integer)event.getParameters().get(paramNames[0]);
			else if (event.getParameters().get(paramNames[0]) instanceof String)
				y = Integer.parseInt((String)event.getParameters().get(paramNames[0]));
		}
		if (event.getParameters().containsKey(paramNames[2])) {
			if (event.getParameters().get(paramNames[2]) instanceof Integer)
				width = (Integer)event.getParameters().get(paramNames[2]);
			else if (event.getParameters().get(paramNames[2]) instanceof String)
				width = Integer.parseInt((String)event.getParameters().get(paramNames[2]));
		}
		if (event.getParameters().containsKey(paramNames[3])) {
			if (event.getParameters().get(paramNames[3]) instanceof Integer)
				height = (Integer)event.getParameters().get(paramNames[3]);
			else if (event.getParameters().get(paramNames[3]) instanceof String)
				height = Integer.parseInt((String)event.getParameters().get(paramNames[3]));
		}		
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Only a 1D image diagram editor is served; for any other last editor, or none, null is
		// returned.
		if (!(editor instanceof ImageDiagramEditor) || !(((ImageDiagramEditor)editor).getDiagramEditPart() instanceof DiagramEditPart1D))
			return null;		
		
		// Create a request to serve the command
		CreateViewRequest request = CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(paramNames[1]),
				((ImageDiagramEditor)editor).getDiagramEditPart().getDiagramPreferencesHint());
		
		// Set the location
		request.setLocation(new Point(x, y));
		// Unlike the ROI macro, the request goes straight to the diagram edit part, so both
		// location and size come directly from the parameters.
		request.setSize(new Dimension(width, height));
		
		// Delegate to the edit policy
		Command command = ((ImageDiagramEditor)editor).getDiagramEditPart().getCommand(request);
		((ImageDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(command);
		
		// The caller receives the return values of the command that was just executed.
		return DiagramCommandStack.getReturnValues(command);
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		// Differs from CreateRoiMacroHandler, which returns 11.
		return -1;
	}

	
}
