package com.obnozo.labimage1d.creationtools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowCreationTool;
import com.obnozo.labimage1d.command2.CreateAreaCommand;
import com.obnozo.labimage1d.edit.parts.LineEditPart;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.preferences.AppSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Tool responsible for creating Grimace Line in lane.
 * Manges mouse clicks. Click assigns start position of line
 * for calibration.
 */
public class CreateGrimaceLineTool extends LIAbstractWorkflowCreationTool {

	private static final String elementTypeId = decode("")
;

	/**
	 * Constructor.
	 * Creates tool.
	 */
	public CreateGrimaceLineTool(){
		super(ElementTypeRegistry.getInstance().getType(elementTypeId));
	}

	/**
	 * Performs creation of calibration line.
	 */
	@Override
	protected void performCreation(int button) {
		antiScroll = true;

		EditPartViewer viewer = getCurrentViewer();
		Command c = getCurrentCommand();

		executeCurrentCommand();

		Collection returnVal = DiagramCommandStack.getReturnValues(c);
		selectAddedObject(viewer, returnVal);

		antiScroll = false;
	}

	/**
	 * Selects new line edit parts with its start position and
	 * with certain commands.
	 * @param viewer edit part viewer
	 * @param returnVal returning collection
	 */
	@Override
	protected void selectAddedObject(EditPartViewer viewer, Collection returnVal) {
		// when the flag is set, the first element is taken without checking
		boolean localFlag = ToolFlags.flag != 0;
		ArrayList<Object> editParts = new ArrayList<Object>();

		Iterator<?> i =  returnVal.iterator();
		while (localFlag || i.hasNext()) {
			localFlag = false;
			Object o = i.next();
			if (o instanceof IAdaptable) {
				Object editPart = viewer.getEditPartRegistry().get(
					((IAdaptable) o).getAdapter(View.class));
				if(editPart != null){
					editParts.add(editPart);
				}
			}
		}

		if (!editParts.isEmpty()) {
			Object object = editParts.get(0);
			applyStartLocation(object);

			viewer.setSelection(new StructuredSelection(editParts));
		}
	}

	/**
	 * Assigns start location to line edit part.
	 * @param object
	 */
	private void applyStartLocation(Object object) {
		if (object instanceof LineEditPart) {
			LineEditPart lep = (LineEditPart) object;
			lep.addGrimaceCoordinates(getStartLocation());
			new CreateAreaCommand(lep, 15).execute();
		}
	}

	@Override
	public boolean isEnabled()
	{
		boolean result = LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 15);

		LIRightManager manager = LIRightManager.getInstance();
		boolean projectIsReadOnly = manager.isProjectReadOnly();
		if (projectIsReadOnly)
		{
			result = false;
		}

		return result;
	}

	@Override
	public String getKey() {
		return AppSettings.CREATE_GRIMACE_LINE_TOOL_KEY;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.CreateGrimaceLineTool_staturBarHint;
	}

	/**
	 * Decodes a string literal by XOR with a cyclic key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 115;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
