// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.impl.ModelObjectImpl;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ij.ImagePlus;
import ij.io.Opener;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * The model object <b>Project</b>: its features are kept in the reflective settings of the EObject.
 */
public class ProjectImpl extends ModelObjectImpl implements Project {

	protected ProjectImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelProjectPackage.eINSTANCE.getProject();
	}

	public long getId() {
		return (Long) get("id");
	}

	public void setId(long value) {
		set("id", value);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public String getType() {
		return (String) get("type");
	}

	public void setType(String value) {
		set("type", value);
	}

	public String getComments() {
		return (String) get("comments");
	}

	public void setComments(String value) {
		set("comments", value);
	}

	public String getDiagramID() {
		return (String) get("diagramID");
	}

	public void setDiagramID(String value) {
		set("diagramID", value);
	}

	public ProjectStatus getStatus() {
		return (ProjectStatus) get("status");
	}

	public void setStatus(ProjectStatus value) {
		set("status", value);
	}

	public Date getDateCreate() {
		return (Date) get("dateCreate");
	}

	public void setDateCreate(Date value) {
		set("dateCreate", value);
	}

	public Date getDateChanged() {
		return (Date) get("dateChanged");
	}

	public void setDateChanged(Date value) {
		set("dateChanged", value);
	}

	public String getUserCreate() {
		return (String) get("userCreate");
	}

	public void setUserCreate(String value) {
		set("userCreate", value);
	}

	public String getUserChanged() {
		return (String) get("userChanged");
	}

	public void setUserChanged(String value) {
		set("userChanged", value);
	}

	public EList<Area> getAreas() {
		return list("areas");
	}

	public EList<ExtendedImage> getImageStack() {
		return list("imageStack");
	}

	public EList<MetadataTemplate> getTemplateClones() {
		return list("templateClones");
	}

	/** The decoded images per extended image, with the byte arrays they were decoded from. */
	private transient List<List<ImagePlus>> imagePlusList;

	private transient List<List<byte[]>> decodedBytes;

	public ImagePlus getImagePlus(int stackIndex, int imageIndex) {
		if (imagePlusList == null) {
			initializeImagePlusList();
		}
		if (stackIndex < 0 || stackIndex >= getImageStack().size()) {
			return null;
		}
		EList<Img> images = getImageStack().get(stackIndex).getImages();
		if (imageIndex < 0 || imageIndex >= images.size()) {
			return null;
		}
		while (imagePlusList.size() <= stackIndex) {
			imagePlusList.add(new ArrayList<ImagePlus>());
			decodedBytes.add(new ArrayList<byte[]>());
		}
		List<ImagePlus> plusses = imagePlusList.get(stackIndex);
		List<byte[]> sources = decodedBytes.get(stackIndex);
		while (plusses.size() <= imageIndex) {
			plusses.add(null);
			sources.add(null);
		}
		byte[] bytes = images.get(imageIndex).getBytes();
		if (sources.get(imageIndex) != bytes) {
			// the bytes were replaced since the last decoding
			plusses.set(imageIndex, decode(bytes));
			sources.set(imageIndex, bytes);
		}
		return plusses.get(imageIndex);
	}

	public void initializeImagePlusList() {
		imagePlusList = new ArrayList<List<ImagePlus>>();
		decodedBytes = new ArrayList<List<byte[]>>();
		for (ExtendedImage extendedImage : getImageStack()) {
			List<ImagePlus> plusses = new ArrayList<ImagePlus>();
			List<byte[]> sources = new ArrayList<byte[]>();
			for (Img img : extendedImage.getImages()) {
				plusses.add(decode(img.getBytes()));
				sources.add(img.getBytes());
			}
			imagePlusList.add(plusses);
			decodedBytes.add(sources);
		}
	}

	/**
	 * Decodes image bytes: TIFF as written by ImageJ's FileSaver.serialize(), else any format javax.imageio reads.
	 */
	private static ImagePlus decode(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		if (bytes.length > 3 && ((bytes[0] == 'I' && bytes[1] == 'I') || (bytes[0] == 'M' && bytes[1] == 'M'))) {
			ImagePlus imagePlus = new Opener().deserialize(bytes);
			if (imagePlus != null) {
				return imagePlus;
			}
		}
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
			return image == null ? null : new ImagePlus(new String(), image);
		} catch (IOException e) {
			return null;
		}
	}
}
