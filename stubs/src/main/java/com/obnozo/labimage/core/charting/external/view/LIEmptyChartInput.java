// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.charting.external.view;

import org.eclipse.gef.EditPart;

/** The chart input of an element that has nothing to draw (yet): no series, no figures. */
public class LIEmptyChartInput extends LIChartInput {

	public LIEmptyChartInput(EditPart editPart) {
		super(0);
		setEditPart(editPart);
	}
}
