// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.emf.ecore.EClass;

/**
 * An element type for one metaclass, with the view type (semantic hint) of its views.
 */
public class MetamodelType implements IHintedType {

	private final String id;

	private final String displayName;

	private final EClass eClass;

	private final String semanticHint;

	public MetamodelType(String id, String displayName, EClass eClass, String semanticHint) {
		this.id = id;
		this.displayName = displayName;
		this.eClass = eClass;
		this.semanticHint = semanticHint;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public EClass getEClass() {
		return eClass;
	}

	public String getSemanticHint() {
		return semanticHint;
	}

	public Object getAdapter(Class adapter) {
		return adapter.isInstance(this) ? this : null;
	}

	public String toString() {
		return id;
	}
}
