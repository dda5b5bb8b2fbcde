// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

/**
 * A view; its features live in the dynamic settings of the notation class it is made for.
 */
public abstract class ViewImpl extends MinimalEObjectImpl.Container implements View {

	protected ViewImpl(EClass eClass) {
		eSetClass(eClass);
	}

	@SuppressWarnings("unchecked")
	public EList<EAnnotation> getEAnnotations() {
		return (EList<EAnnotation>) eGet(EcorePackage.Literals.EMODEL_ELEMENT__EANNOTATIONS);
	}

	public EAnnotation getEAnnotation(String source) {
		for (EAnnotation annotation : getEAnnotations()) {
			if (source == null ? annotation.getSource() == null : source.equals(annotation.getSource()))
				return annotation;
		}
		return null;
	}

	public String getType() {
		return (String) eGet(NotationPackage.eINSTANCE.getView_Type());
	}

	public void setType(String type) {
		eSet(NotationPackage.eINSTANCE.getView_Type(), type);
	}

	public EObject getElement() {
		return (EObject) eGet(NotationPackage.eINSTANCE.getView_Element());
	}

	public void setElement(EObject element) {
		eSet(NotationPackage.eINSTANCE.getView_Element(), element);
	}

	@SuppressWarnings("unchecked")
	public EList<View> getChildren() {
		return (EList<View>) eGet(NotationPackage.eINSTANCE.getView_Children());
	}

	/**
	 * This gives the very same list as getChildren, while in GMF the persisted children are a list
	 * of their own and getChildren also takes in the transient children.
	 */
	public EList<View> getPersistedChildren() {
		return getChildren();
	}

	public void insertChild(View child) {
		getChildren().add(child);
	}

	public void removeChild(View child) {
		getChildren().remove(child);
	}

	public Diagram getDiagram() {
		for (EObject o = this; o != null; o = o.eContainer()) {
			if (o instanceof Diagram)
				return (Diagram) o;
		}
		return null;
	}

	public boolean isVisible() {
		return ((Boolean) eGet(NotationPackage.eINSTANCE.getView_Visible())).booleanValue();
	}

	public void setVisible(boolean visible) {
		eSet(NotationPackage.eINSTANCE.getView_Visible(), Boolean.valueOf(visible));
	}
}
