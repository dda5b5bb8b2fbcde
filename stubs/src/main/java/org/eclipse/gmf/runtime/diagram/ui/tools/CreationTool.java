// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A tool that creates a new element of an element type, with its view, where it is clicked or dragged.
 */
public class CreationTool extends org.eclipse.gef.tools.CreationTool {

	private IElementType elementType;

	public CreationTool() {
	}

	public CreationTool(IElementType elementType) {
		this.elementType = elementType;
	}

	public IElementType getElementType() {
		return elementType;
	}

	protected Request createTargetRequest() {
		if (elementType == null)
			return new CreateRequest();
		PreferencesHint hint = PreferencesHint.USE_DEFAULTS;
		if (getCurrentViewer() != null && getCurrentViewer().getContents() instanceof IGraphicalEditPart)
			hint = ((IGraphicalEditPart) getCurrentViewer().getContents()).getDiagramPreferencesHint();
		return CreateViewRequestFactory.getCreateShapeRequest(elementType, hint);
	}

	/** Runs the creation command, then selects what it created. */
	protected void performCreation(int button) {
		EditPartViewer viewer = getCurrentViewer();
		Command command = getCurrentCommand();
		executeCurrentCommand();
		selectAddedObject(viewer, DiagramCommandStack.getReturnValues(command));
	}

	/** Selects (and reveals) the edit parts of the views among the given command results. */
	protected void selectAddedObject(EditPartViewer viewer, Collection objects) {
		if (viewer == null || objects == null)
			return;
		List<EditPart> parts = new ArrayList<EditPart>();
		for (Object object : objects) {
			if (!(object instanceof IAdaptable))
				continue;
			Object view = ((IAdaptable) object).getAdapter(View.class);
			Object part = view == null ? null : viewer.getEditPartRegistry().get(view);
			if (part instanceof EditPart && ((EditPart) part).isSelectable())
				parts.add((EditPart) part);
		}
		// The new parts are only selected and revealed here; the GMF tool also puts the first one
		// into direct edit mode.
		if (!parts.isEmpty()) {
			viewer.setSelection(new StructuredSelection(parts));
			viewer.reveal(parts.get(0));
		}
	}
}
