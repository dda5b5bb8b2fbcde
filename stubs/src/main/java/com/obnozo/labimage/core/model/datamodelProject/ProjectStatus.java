// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelProject;

import org.eclipse.emf.common.util.Enumerator;

public enum ProjectStatus implements Enumerator {
	IN_PROGRESS(0, "IN_PROGRESS", "IN_PROGRESS"),
	APPROVED(1, "APPROVED", "APPROVED"),
	INAKTIV(2, "INAKTIV", "INAKTIV"),
	IN_USE(3, "IN_USE", "IN_USE");

	private final int value;
	private final String name;
	private final String literal;

	private ProjectStatus(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	/**
	 * Returns the literal with the given value, or <code>null</code>.
	 */
	public static ProjectStatus get(int value) {
		for (ProjectStatus result : values()) {
			if (result.value == value) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the literal with the given literal string or name, or <code>null</code>.
	 */
	public static ProjectStatus get(String literal) {
		for (ProjectStatus result : values()) {
			if (result.literal.equals(literal)) {
				return result;
			}
		}
		return getByName(literal);
	}

	/**
	 * Returns the literal with the given name, or <code>null</code>.
	 */
	public static ProjectStatus getByName(String name) {
		for (ProjectStatus result : values()) {
			if (result.name.equals(name)) {
				return result;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getLiteral() {
		return literal;
	}

	@Override
	public String toString() {
		return literal;
	}
}
