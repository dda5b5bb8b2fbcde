/*
 * Canonical policy for a lane view that lists the lane's child areas followed by its grimace
 * lines. CanonicalEditPolicy then creates or removes child views to match that list.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodel1d.GrimaceLine1dArea;
import datamodel1d.Lane1dArea;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.notation.View;

class LaneCanonicalEditPolicy extends CanonicalEditPolicy {

	protected List<?> getSemanticChildrenList() {
		View viewObject = (View) getHost().getModel();
		List<Area> result = new ArrayList<Area>();
		Lane1dArea cm = (Lane1dArea) viewObject.getElement();
		for (Iterator it = cm.getChildren().iterator(); it.hasNext();) {
			// Every child must be an Area; any other type fails this cast.
			Area child = (Area) it.next();
			result.add(child);
		}
		for (Iterator it = cm.getGrimaceLines().iterator(); it.hasNext();) {
			GrimaceLine1dArea child = (GrimaceLine1dArea) it.next();
			result.add(child);
		}
		return result;
	}
}
