// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

/**
 * A notation view: it shows one semantic element and holds the views of its children.
 */
public interface View extends EModelElement {

	/** The view type: the visual id of the edit part that shows it. */
	String getType();

	void setType(String type);

	/** The semantic element that this view shows. */
	EObject getElement();

	void setElement(EObject element);

	/** The child views, in order. */
	EList<View> getChildren();

	/** The stored child views; the same list as {@link #getChildren()}. */
	EList<View> getPersistedChildren();

	/** Appends a child view. */
	void insertChild(View child);

	/** Removes a child view. */
	void removeChild(View child);

	/** The diagram that contains this view (the view itself for a diagram). */
	Diagram getDiagram();

	boolean isVisible();

	void setVisible(boolean visible);
}
