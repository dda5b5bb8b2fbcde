// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

/** Told when another LabImage editor becomes the last active one (see {@link LIEditorUtil}). */
public interface ILIEditorListener {

	/**
	 * @param oldEditor the editor that was the last active one, may be null
	 * @param newEditor the editor that is the last active one now, may be null
	 */
	void activeEditorChanged(ILIEditor oldEditor, ILIEditor newEditor);
}
