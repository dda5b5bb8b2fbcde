// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation;

/**
 * The root view of a diagram.
 */
public interface Diagram extends View {

	String getName();

	void setName(String name);
}
