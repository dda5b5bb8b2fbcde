/*
 * Gives the children of an RfLineEditPart an XY layout edit policy.
 */
package com.obnozo.labimage1d.edit.parts;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;

class RfLayoutEditPolicy extends XYLayoutEditPolicy {

	final RfLineEditPart owner;

	RfLayoutEditPolicy(RfLineEditPart RfLineEditPart) {
		this.owner = RfLineEditPart;
	}

	protected EditPolicy createChildEditPolicy(EditPart child) {
		EditPolicy result = super.createChildEditPolicy(child);
		// When the inherited lookup yields no policy, a ResizableShapeEditPolicy is used, so each
		// child gets a non-null policy.
		if (result == null) {
			return new ResizableShapeEditPolicy();
		}
		return result;
	}
}
