// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

/** A kind of project (e.g. 1-D gel projects), known by its name. */
public class LIProjectType {

	private final String name;

	public LIProjectType(String name) {
		this.name = name;
	}

	/** The type's name (the value of Project.getType() for projects of this type). */
	public String getName() {
		return name;
	}

	/** The text that names projects of this type (the type's name). */
	public String getProjectString() {
		return name;
	}

	/**
	 * The application icon of this type registered under the key in the JFace image
	 * registry, or null if none is registered.
	 */
	public Image getAppIcon(String key) {
		return key == null ? null : JFaceResources.getImageRegistry().get(key);
	}
}
