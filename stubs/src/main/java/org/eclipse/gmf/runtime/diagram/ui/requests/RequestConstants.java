// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.requests;

/**
 * The request types of the diagram layer, besides GEF's.
 */
public interface RequestConstants extends org.eclipse.gef.RequestConstants {

	/** A semantic request ({@link EditCommandRequestWrapper}). */
	String REQ_SEMANTIC_WRAPPER = "semantic_wrapper"; //$NON-NLS-1$

	/** Duplicate the elements of edit parts ({@link DuplicateRequest}). */
	String REQ_DUPLICATE = "duplicate"; //$NON-NLS-1$
}
