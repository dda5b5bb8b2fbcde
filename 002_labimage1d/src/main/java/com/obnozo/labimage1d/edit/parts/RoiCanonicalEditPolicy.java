/*
 * Canonical policy for a region-of-interest view that lists its child elements, then its RF lines,
 * then its MW lines. CanonicalEditPolicy then keeps the child views in step with that list.
 */
package com.obnozo.labimage1d.edit.parts;

import datamodel1d.Roi1dArea;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.notation.View;

class RoiCanonicalEditPolicy extends CanonicalEditPolicy {

	protected List<?> getSemanticChildrenList() {
		View viewObject = (View) getHost().getModel();
		List<EObject> result = new ArrayList<EObject>();
		// The host's view must reference a Roi1dArea, otherwise this cast fails.
		Roi1dArea cm = (Roi1dArea) viewObject.getElement();

		for (Iterator<?> it = cm.getChildren().iterator(); it.hasNext();) {
			EObject child = (EObject) it.next();
			result.add(child);
		}

		for (Iterator<?> it = cm.getRfLines().iterator(); it.hasNext();) {
			EObject child = (EObject) it.next();
			result.add(child);
		}

		for (Iterator<?> it = cm.getMwLines().iterator(); it.hasNext();) {
			EObject child = (EObject) it.next();
			result.add(child);
		}
		return result;
	}
}
