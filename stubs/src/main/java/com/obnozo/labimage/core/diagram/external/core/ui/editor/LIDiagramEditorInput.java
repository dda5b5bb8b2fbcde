// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * The input of a LabImage editor: the diagram of a project (adapted to {@link Diagram}, as the GMF
 * diagram editor reads it). Two inputs of the same diagram are equal, so a project opens once.
 */
public class LIDiagramEditorInput implements IEditorInput {

	private final Diagram diagram;

	public LIDiagramEditorInput(Diagram diagram) {
		this.diagram = diagram;
	}

	public Diagram getDiagram() {
		return diagram;
	}

	private Project getProject() {
		EObject element = diagram.getElement();
		return element instanceof Project ? (Project) element : null;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.getMissingImageDescriptor();
	}

	/** The project's name. */
	@Override
	public String getName() {
		Project project = getProject();
		return project == null || project.getName() == null ? new String() : project.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(diagram) ? adapter.cast(diagram) : null;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof LIDiagramEditorInput && ((LIDiagramEditorInput) other).diagram == diagram;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(diagram);
	}
}
