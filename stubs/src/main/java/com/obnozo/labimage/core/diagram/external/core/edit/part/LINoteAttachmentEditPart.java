// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.NoteAttachmentEditPart;

/** The edit part of the line that attaches a note to an element of a LabImage diagram. */
public class LINoteAttachmentEditPart extends NoteAttachmentEditPart {

	public LINoteAttachmentEditPart(EObject view) {
		super(view);
	}
}
