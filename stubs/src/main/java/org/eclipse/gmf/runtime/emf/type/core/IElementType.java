// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EClass;

/**
 * A kind of model element that can be created: an id and the metaclass of its instances.
 */
public interface IElementType extends IAdaptable {

	String getId();

	String getDisplayName();

	EClass getEClass();
}
