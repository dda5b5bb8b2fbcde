// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core;

/**
 * An element type that also names the kind of view that shows its elements.
 */
public interface IHintedType extends IElementType {

	/** The view type given to new views of this element type. */
	String getSemanticHint();
}
