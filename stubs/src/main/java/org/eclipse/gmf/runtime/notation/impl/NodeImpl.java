// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;

/**
 * A node view.
 */
public class NodeImpl extends ViewImpl implements Node {

	public NodeImpl() {
		super(NotationPackage.eINSTANCE.getNode());
	}

	public LayoutConstraint getLayoutConstraint() {
		return (LayoutConstraint) eGet(NotationPackage.eINSTANCE.getNode_LayoutConstraint());
	}

	public void setLayoutConstraint(LayoutConstraint constraint) {
		eSet(NotationPackage.eINSTANCE.getNode_LayoutConstraint(), constraint);
	}
}
