// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.ui.IEditorPart;

/**
 * The edit domain of a diagram editor; its command stack is a {@link DiagramCommandStack}.
 */
public class DiagramEditDomain extends DefaultEditDomain {

	public DiagramEditDomain(IEditorPart editorPart) {
		super(editorPart);
		setCommandStack(new DiagramCommandStack(this));
	}

	public DiagramCommandStack getDiagramCommandStack() {
		return (DiagramCommandStack) getCommandStack();
	}
}
