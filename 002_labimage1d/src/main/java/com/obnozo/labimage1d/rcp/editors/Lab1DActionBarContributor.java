/*
 * Supplies the inherited action bar contributor with the editor class it serves,
 * ImageDiagramEditor, and the editor id held in an interned static constant.
 */
package com.obnozo.labimage1d.rcp.editors;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageActionBarContributor;

public class Lab1DActionBarContributor extends LIAbstractLabImageActionBarContributor {

	@Override
	protected Class<ImageDiagramEditor> getEditorClass() {
		return ImageDiagramEditor.class;
	}

	@Override
	protected String getEditorId() {
		return Lab1DActionBarContributor.editorId;
	}

	static private final String editorId = "".intern();

}
