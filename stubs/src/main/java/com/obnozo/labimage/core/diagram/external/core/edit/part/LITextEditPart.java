// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.part;

import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.TextEditPart;
import org.eclipse.gmf.runtime.notation.View;

/** The edit part of a free text on a LabImage diagram. */
public class LITextEditPart extends TextEditPart {

	public LITextEditPart(View view) {
		super(view);
	}
}
