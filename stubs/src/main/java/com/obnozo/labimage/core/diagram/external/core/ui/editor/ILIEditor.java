// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

import com.obnozo.labimage.core.model.datamodelProject.Project;

/** A LabImage editor: an editor part that shows and edits one project. */
public interface ILIEditor extends IEditorPart {

	/** The project the editor shows. */
	Project getProject();

	/** The editing domain in which the project is changed. */
	TransactionalEditingDomain getEditingDomain();

	/** The GEF edit domain (tools) of the editor's viewer. */
	EditDomain getEditDomain();

	/** The edit part of the diagram the editor shows. */
	DiagramEditPart getDiagramEditPart();

	/** The editor as a workbench part. */
	IWorkbenchPart getWorkbenchPart();
}
