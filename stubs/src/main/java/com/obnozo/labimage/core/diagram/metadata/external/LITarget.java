// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.model.datamodelProject.Area;

/**
 * A kind of area metadata can be assigned to: its display name and the area class it stands for.
 */
public class LITarget {

	private final String name;
	private final Class<? extends Area> area;

	/**
	 * @param name the display name
	 * @param area the area class (areas that are instances of it are targets)
	 */
	public LITarget(String name, Class<? extends Area> area) {
		this.name = name;
		this.area = area;
	}

	/** @return the display name */
	public String getName() {
		return name;
	}

	/** @return the area class */
	public Class<? extends Area> getArea() {
		return area;
	}

	@Override
	public String toString() {
		return name;
	}
}
