// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model): the base its factory implementations share.
package com.obnozo.labimage.core.model.impl;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * A model factory: the subclass creates the objects of its package's classes; enumerators are written as their
 * literals.
 */
public abstract class AbstractModelFactoryImpl extends EFactoryImpl {

	/** @return the factory of the package registered under the namespace URI if it is of the type, else null */
	protected static <F> F getRegisteredFactory(String nsURI, Class<F> type) {
		EPackage registered = EPackage.Registry.INSTANCE.getEPackage(nsURI);
		if (registered != null && type.isInstance(registered.getEFactoryInstance())) {
			return type.cast(registered.getEFactoryInstance());
		}
		return null;
	}

	/** @return the enumerator read from the literal; null (an unknown literal) is refused */
	protected static <E extends Enumerator> E checkLiteral(E enumerator, String literal) {
		if (enumerator == null) {
			throw new IllegalArgumentException(literal);
		}
		return enumerator;
	}

	/** @return the refusal of a class the package does not have */
	protected static IllegalArgumentException notAClassifier(EClass eClass) {
		return new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		if (instanceValue instanceof Enumerator) {
			return ((Enumerator) instanceValue).getLiteral();
		}
		return super.convertToString(eDataType, instanceValue);
	}
}
