// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationPackage;

/**
 * A diagram view.
 */
public class DiagramImpl extends ViewImpl implements Diagram {

	public DiagramImpl() {
		super(NotationPackage.eINSTANCE.getDiagram());
	}

	public String getName() {
		return (String) eGet(NotationPackage.eINSTANCE.getDiagram_Name());
	}

	public void setName(String name) {
		eSet(NotationPackage.eINSTANCE.getDiagram_Name(), name);
	}
}
