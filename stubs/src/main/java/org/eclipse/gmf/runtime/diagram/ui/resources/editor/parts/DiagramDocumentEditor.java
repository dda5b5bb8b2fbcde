// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts;

import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.ui.IEditorInput;

/**
 * A diagram editor whose input is a document holding a diagram; the editor is named after its input.
 */
public abstract class DiagramDocumentEditor extends DiagramEditor {

	public DiagramDocumentEditor(boolean hasFlyoutPalette) {
		super(hasFlyoutPalette);
	}

	protected void setInput(IEditorInput input) {
		super.setInput(input);
		if (input != null && input.getName() != null && !input.getName().isEmpty())
			setPartName(input.getName());
	}
}
