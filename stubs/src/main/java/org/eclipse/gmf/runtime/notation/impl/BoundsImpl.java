// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.NotationPackage;

/**
 * The bounds of a node.
 */
public class BoundsImpl extends MinimalEObjectImpl.Container implements Bounds {

	public BoundsImpl() {
		eSetClass(NotationPackage.eINSTANCE.getBounds());
	}

	private int getInt(EAttribute attribute) {
		return ((Integer) eGet(attribute)).intValue();
	}

	public int getX() {
		return getInt(NotationPackage.eINSTANCE.getBounds_X());
	}

	public void setX(int x) {
		eSet(NotationPackage.eINSTANCE.getBounds_X(), Integer.valueOf(x));
	}

	public int getY() {
		return getInt(NotationPackage.eINSTANCE.getBounds_Y());
	}

	public void setY(int y) {
		eSet(NotationPackage.eINSTANCE.getBounds_Y(), Integer.valueOf(y));
	}

	public int getWidth() {
		return getInt(NotationPackage.eINSTANCE.getBounds_Width());
	}

	public void setWidth(int width) {
		eSet(NotationPackage.eINSTANCE.getBounds_Width(), Integer.valueOf(width));
	}

	public int getHeight() {
		return getInt(NotationPackage.eINSTANCE.getBounds_Height());
	}

	public void setHeight(int height) {
		eSet(NotationPackage.eINSTANCE.getBounds_Height(), Integer.valueOf(height));
	}
}
