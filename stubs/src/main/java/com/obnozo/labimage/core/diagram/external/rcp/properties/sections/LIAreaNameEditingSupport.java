// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.TableViewer;

/** Edits the name of the area behind a table row in place. */
public class LIAreaNameEditingSupport extends LIAbstractEditingSupportArea {

	/** Name of the name feature. */
	private static final String NAME = "name"; //$NON-NLS-1$

	public LIAreaNameEditingSupport(TableViewer viewer) {
		super(viewer);
	}

	@Override
	protected EStructuralFeature getFeature(Area area) {
		return area.eClass().getEStructuralFeature(NAME);
	}
}
