// Stand-in for the host platform's EMF model (com.obnozo.labimage.core.model), written from its callers.
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Base of the model objects: all features of their EClass are dynamic, so values live in the EObject's settings
 * and every access goes through eGet/eSet (notifications, containment, opposites, copying and serialization).
 */
public abstract class ModelObjectImpl extends MinimalEObjectImpl.Container {

	protected ModelObjectImpl() {
		super();
	}

	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	protected Object get(String featureName) {
		return eGet(feature(featureName), true);
	}

	protected void set(String featureName, Object value) {
		eSet(feature(featureName), value);
	}

	@SuppressWarnings("unchecked")
	protected <T> EList<T> list(String featureName) {
		return (EList<T>) eGet(feature(featureName), true);
	}

	private EStructuralFeature feature(String featureName) {
		EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
		if (feature == null) {
			throw new IllegalArgumentException(featureName);
		}
		return feature;
	}
}
