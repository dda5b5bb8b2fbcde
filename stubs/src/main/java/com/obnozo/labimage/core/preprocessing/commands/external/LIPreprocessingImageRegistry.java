// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The image suppliers of the pre-processing and export ({@link IPreprocessingCommandImage}) contributed to
 * {@link #EXTENSION_POINT} for a project type (element "images": "projectType", the type's name, and "class").
 * The pre-processing asks them for the images of a project it changes: an image's role is its position in its
 * image entry (0 original, 1 work, 2 display, 3 thumbnail).
 */
public final class LIPreprocessingImageRegistry {

	/** Extension point of the image suppliers. */
	public static final String EXTENSION_POINT = "com.obnozo.labimage.core.preprocessing.images"; //$NON-NLS-1$

	private static final LIPreprocessingImageRegistry INSTANCE = new LIPreprocessingImageRegistry();

	private LIPreprocessingImageRegistry() {
	}

	public static LIPreprocessingImageRegistry getInstance() {
		return INSTANCE;
	}

	/** @return new instances of the suppliers registered for the project type (empty outside the platform) */
	public List<IPreprocessingCommandImage> getSuppliers(String projectType) {
		List<IPreprocessingCommandImage> suppliers = new ArrayList<IPreprocessingCommandImage>();
		if (projectType == null || !Platform.isRunning() || Platform.getExtensionRegistry() == null) {
			return suppliers;
		}
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			if (projectType.equals(element.getAttribute("projectType"))) { //$NON-NLS-1$
				try {
					Object supplier = element.createExecutableExtension("class"); //$NON-NLS-1$
					if (supplier instanceof IPreprocessingCommandImage) {
						suppliers.add((IPreprocessingCommandImage) supplier);
					}
				} catch (CoreException e) {
					Platform.getLog(LIPreprocessingImageRegistry.class).log(e.getStatus());
				}
			}
		}
		return suppliers;
	}

	/**
	 * The image of the given role of the project, as the suppliers registered for the project's type hand it out;
	 * null if none of them supplies it.
	 */
	public Img getImg(Project project, int index) {
		if (project == null) {
			return null;
		}
		for (IPreprocessingCommandImage supplier : getSuppliers(project.getType())) {
			for (Img img : supplier.getImages().values()) {
				if (img != null && EcoreUtil.isAncestor(project, img) && getRole(img) == index) {
					return img;
				}
			}
		}
		return null;
	}

	/** @return the position of the image in its image entry, or -1 */
	private static int getRole(Img img) {
		EObject entry = img.eContainer();
		if (entry == null || !img.eContainingFeature().isMany()) {
			return -1;
		}
		return ((List<?>) entry.eGet(img.eContainingFeature())).indexOf(img);
	}
}
