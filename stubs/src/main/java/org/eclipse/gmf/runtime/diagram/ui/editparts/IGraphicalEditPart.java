// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.notation.View;

/**
 * A graphical edit part whose model is a notation view.
 */
public interface IGraphicalEditPart extends org.eclipse.gef.GraphicalEditPart {

	/** The view this edit part shows. */
	View getNotationView();

	/** The semantic element of the view, proxies resolved; null if there is none. */
	EObject resolveSemanticElement();

	/** The editing domain of the view. */
	TransactionalEditingDomain getEditingDomain();

	/** The edit domain of the viewer that holds this edit part. */
	DiagramEditDomain getDiagramEditDomain();

	/** The preference hint of the diagram, for creation requests. */
	PreferencesHint getDiagramPreferencesHint();
}
