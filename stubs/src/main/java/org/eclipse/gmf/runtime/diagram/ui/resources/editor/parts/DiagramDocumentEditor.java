// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts;

import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;

/**
 * A diagram editor whose input is a document holding a diagram.
 */
public abstract class DiagramDocumentEditor extends DiagramEditor {

	public DiagramDocumentEditor(boolean hasFlyoutPalette) {
		super(hasFlyoutPalette);
	}
}
