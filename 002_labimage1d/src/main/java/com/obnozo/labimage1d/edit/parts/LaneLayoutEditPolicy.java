/*
 * XY layout policy for a lane's child parts that gives any child the superclass leaves without a
 * policy a ResizableShapeEditPolicy.
 */
package com.obnozo.labimage1d.edit.parts;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;

class LaneLayoutEditPolicy extends XYLayoutEditPolicy {
	final LaneEditPart laneEditPart;

	LaneLayoutEditPolicy(LaneEditPart laneEditPart) {
		super();
		this.laneEditPart = laneEditPart;
	}

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child){
		EditPolicy retVal = super.createChildEditPolicy(child);
		// Every child ends up with a resize and move policy, even when the superclass returns none
		// for it.
		if (retVal == null) {
			ResizableShapeEditPolicy result= new ResizableShapeEditPolicy();
			return result;
		}
		return retVal;
	}

}
