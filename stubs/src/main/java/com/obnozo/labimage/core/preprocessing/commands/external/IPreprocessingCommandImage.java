// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external;

import com.obnozo.labimage.core.model.datamodelBasics.Img;

import java.util.List;
import java.util.Map;

/**
 * Contribution that hands the platform's image export the images of the active project, each under its display name,
 * plus any additional data the exporter writes beside them.
 */
public interface IPreprocessingCommandImage {

	/** @return the images to export, keyed by their display name */
	Map<String, Img> getImages();

	/** @return additional objects written with the images (may be empty, never null) */
	List<Object> getAdditionalData();
}
