// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.core.providers;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.common.core.service.IProvider;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates the node views it provides for ({@link org.eclipse.gmf.runtime.diagram.core.services.view.CreateNodeViewOperation}):
 * it gives each view its type and inserts it into the container view.
 */
public interface IViewProvider extends IProvider {

	/**
	 * Creates a node view of the element that the adapter adapts to (EObject.class), inserted into the
	 * container view at the index (-1: at the end).
	 * 
	 * @return the new view, or null if the provider does not make one
	 */
	Node createNode(IAdaptable semanticAdapter, View containerView, String semanticHint, int index, boolean persisted,
			PreferencesHint preferencesHint);
}
