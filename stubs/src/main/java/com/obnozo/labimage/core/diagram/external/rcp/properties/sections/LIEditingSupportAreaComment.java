// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.TableViewer;

/** Edits the comment of the area behind a table row in place (areas whose class has a comment). */
public class LIEditingSupportAreaComment extends LIAbstractEditingSupportArea {

	/** Name of the comment feature. */
	private static final String COMMENT = "comment"; //-NLS-1$

	public LIEditingSupportAreaComment(TableViewer viewer) {
		super(viewer);
	}

	@Override
	protected EStructuralFeature getFeature(Area area) {
		EStructuralFeature feature = area.eClass().getEStructuralFeature(COMMENT);
		return feature != null && feature.getEType().getInstanceClass() == String.class ? feature : null;
	}
}
