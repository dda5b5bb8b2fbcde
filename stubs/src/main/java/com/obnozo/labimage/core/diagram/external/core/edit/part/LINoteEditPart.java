// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import org.eclipse.gmf.runtime.diagram.ui.editparts.NoteEditPart;
import org.eclipse.gmf.runtime.notation.View;

/** The edit part of a note on a LabImage diagram. */
public class LINoteEditPart extends NoteEditPart {

	public LINoteEditPart(View view) {
		super(view);
	}
}
