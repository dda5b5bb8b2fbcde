// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject;

import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import java.util.Date;

import ij.ImagePlus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The model class <b>Project</b>.
 */
public interface Project extends EObject {
	long getId();

	void setId(long value);

	String getName();

	void setName(String value);

	String getType();

	void setType(String value);

	String getComments();

	void setComments(String value);

	String getDiagramID();

	void setDiagramID(String value);

	ProjectStatus getStatus();

	void setStatus(ProjectStatus value);

	Date getDateCreate();

	void setDateCreate(Date value);

	Date getDateChanged();

	void setDateChanged(Date value);

	String getUserCreate();

	void setUserCreate(String value);

	String getUserChanged();

	void setUserChanged(String value);

	EList<Area> getAreas();

	EList<ExtendedImage> getImageStack();

	EList<MetadataTemplate> getTemplateClones();

	/**
	 * Returns the image <code>imageIndex</code> of the extended image <code>stackIndex</code> of the image stack,
	 * decoded from the bytes the model holds (0 original, 1 work, 2 display, 3 thumbnail), or <code>null</code>.
	 */
	ImagePlus getImagePlus(int stackIndex, int imageIndex);


	/**
	 * Decodes all images of the image stack again, after their bytes have changed.
	 */
	void initializeImagePlusList();
}
