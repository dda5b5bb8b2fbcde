// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit.part;

/** An edit part of a LabImage diagram, known by the visual id of its view type. */
public interface ILIEditPart {

	int getVisualId();
}
