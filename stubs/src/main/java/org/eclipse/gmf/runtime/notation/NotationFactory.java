// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.gmf.runtime.notation.impl.BoundsImpl;
import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

/**
 * Creates the notation objects; {@link #create(EClass)} gives the impl class of each notation class,
 * so that copies and loaded resources are typed views.
 */
public class NotationFactory extends EFactoryImpl {

	public static final NotationFactory eINSTANCE = new NotationFactory();

	private NotationFactory() {
	}

	@Override
	public EObject create(EClass eClass) {
		NotationPackage p = NotationPackage.eINSTANCE;
		// Only Node, Diagram and Bounds are made here. The real notation factory also creates
		// edges, shapes, styles and its other classes.
		if (eClass == p.getNode())
			return createNode();
		if (eClass == p.getDiagram())
			return createDiagram();
		if (eClass == p.getBounds())
			return createBounds();
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Node createNode() {
		return new NodeImpl();
	}

	public Diagram createDiagram() {
		return new DiagramImpl();
	}

	public Bounds createBounds() {
		return new BoundsImpl();
	}
}
