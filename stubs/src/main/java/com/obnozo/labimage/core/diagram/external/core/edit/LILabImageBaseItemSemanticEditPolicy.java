// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit;

import java.util.Collections;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.SemanticEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;

/**
 * The base semantic edit policy of the elements of LabImage diagrams. It answers semantic
 * requests like GMF's, except that nothing may be created, destroyed or duplicated in a
 * read-only project, and it offers the pieces of a destroy command: the destruction of the
 * host's connections, of other views (through their own edit parts) and of shortcuts.
 */
public class LILabImageBaseItemSemanticEditPolicy extends SemanticEditPolicy {

	/** Source of the annotation that marks a view as a shortcut to an element shown elsewhere. */
	public static final String SHORTCUT_ANNOTATION = "Shortcut"; //$NON-NLS-1$

	@Override
	public Command getCommand(Request request) {
		if (understandsRequest(request) && LIRightManager.getInstance().isProjectReadOnly()) {
			return UnexecutableCommand.INSTANCE;
		}
		return super.getCommand(request);
	}

	/**
	 * The command that destroys what a view shows, asked of the view's edit part (so that its
	 * own policy decides), or a plain destroy command when the view has no edit part.
	 */
	protected Command getDestroyElementCommand(View view) {
		EObject element = view.getElement() != null ? view.getElement() : view;
		DestroyElementRequest request = new DestroyElementRequest(getEditingDomain(), element, false);
		Object editPart = getHost().getViewer() == null ? null : getHost().getViewer().getEditPartRegistry().get(view);
		if (editPart instanceof EditPart) {
			return ((EditPart) editPart).getCommand(new EditCommandRequestWrapper(request, Collections.EMPTY_MAP));
		}
		return getGEFWrapper(new DestroyElementCommand(request));
	}

	/** A compound command that destroys the connections at the host (none if it has none). */
	protected CompoundCommand getDestroyEdgesCommand() {
		CompoundCommand command = new CompoundCommand();
		if (getHost() instanceof GraphicalEditPart) {
			GraphicalEditPart host = (GraphicalEditPart) getHost();
			for (Object connection : host.getSourceConnections()) {
				addDestroyConnection(command, (ConnectionEditPart) connection);
			}
			for (Object connection : host.getTargetConnections()) {
				addDestroyConnection(command, (ConnectionEditPart) connection);
			}
		}
		return command;
	}

	private void addDestroyConnection(CompoundCommand command, ConnectionEditPart connection) {
		if (connection.getModel() instanceof View) {
			command.add(getDestroyElementCommand((View) connection.getModel()));
		}
	}

	/** Adds to the command the destruction of the shortcuts (in the diagram) to the host's element. */
	protected void addDestroyShortcutsCommand(CompoundCommand command) {
		View view = (View) getHost().getModel();
		if (view.getEAnnotation(SHORTCUT_ANNOTATION) != null || view.getElement() == null) {
			return;
		}
		Diagram diagram = view.getDiagram();
		if (diagram == null) {
			return;
		}
		for (Object child : diagram.getChildren()) {
			View other = (View) child;
			if (other != view && other.getEAnnotation(SHORTCUT_ANNOTATION) != null
					&& other.getElement() == view.getElement()) {
				command.add(getDestroyElementCommand(other));
			}
		}
	}
}
