/*
 * A value label for an rf line whose text colour is always the fitted-curve selected colour from
 * the JFace registry, whatever the selection state; its position comes from the locator passed to
 * LabelHandle.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage1d.edit.handles.LabelHandle;
import com.obnozo.labimage1d.preferences.AppSettings;

import org.eclipse.draw2d.Locator;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;

class RfValueLabelHandle extends LabelHandle {

	public RfValueLabelHandle(RfLineEditPart RfLineEditPart, GraphicalEditPart owner,
			Locator locator) {
		super(owner, locator);
	}

	@Override
	public Color getTextColor() {
		return JFaceResources.getColorRegistry().get(
				AppSettings.PREF_C_FITTED_CURVE_SELECTED_COLOR);
	}
}
