// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The notation metamodel (views, nodes, diagrams, bounds), built with {@link EcoreFactory} and
 * registered under the notation namespace URI.
 */
public class NotationPackage extends EPackageImpl {

	public static final String eNAME = "notation"; //$NON-NLS-1$

	public static final String eNS_URI = "http://www.eclipse.org/gmf/runtime/1.0.1/notation"; //$NON-NLS-1$

	public static final String eNS_PREFIX = "notation"; //$NON-NLS-1$

	public static final NotationPackage eINSTANCE = create();

	private EClass view;
	private EClass node;
	private EClass diagram;
	private EClass layoutConstraint;
	private EClass bounds;

	private EAttribute viewType;
	private EAttribute viewVisible;
	private EReference viewElement;
	private EReference viewChildren;
	private EReference nodeLayoutConstraint;
	private EAttribute diagramName;
	private EAttribute boundsX;
	private EAttribute boundsY;
	private EAttribute boundsWidth;
	private EAttribute boundsHeight;

	private NotationPackage() {
		super(eNS_URI, NotationFactory.eINSTANCE);
	}

	private static NotationPackage create() {
		NotationPackage p = new NotationPackage();
		p.build();
		p.freeze();
		return p;
	}

	private void build() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		EcorePackage ecore = EcorePackage.eINSTANCE;

		// Only View, LayoutConstraint, Node, Diagram and Bounds are built here, while the GMF
		// notation model also has edges, styles and many other classes, so other notation objects
		// can be neither created nor loaded with this package.
		view = newClass("View", View.class, true); //$NON-NLS-1$
		view.getESuperTypes().add(ecore.getEModelElement());
		layoutConstraint = newClass("LayoutConstraint", LayoutConstraint.class, true); //$NON-NLS-1$
		node = newClass("Node", Node.class, false); //$NON-NLS-1$
		node.getESuperTypes().add(view);
		diagram = newClass("Diagram", Diagram.class, false); //$NON-NLS-1$
		diagram.getESuperTypes().add(view);
		// Bounds here extends LayoutConstraint directly and owns its x, y, width and height
		// attributes; in GMF it inherits them from Location and Size.
		bounds = newClass("Bounds", Bounds.class, false); //$NON-NLS-1$
		bounds.getESuperTypes().add(layoutConstraint);

		viewType = newAttribute(view, "type", ecore.getEString(), null); //$NON-NLS-1$
		viewVisible = newAttribute(view, "visible", ecore.getEBoolean(), "true"); //$NON-NLS-1$ //$NON-NLS-2$
		viewElement = newReference(view, "element", ecore.getEObject(), false, false); //$NON-NLS-1$
		viewChildren = newReference(view, "children", view, true, true); //$NON-NLS-1$
		nodeLayoutConstraint = newReference(node, "layoutConstraint", layoutConstraint, true, false); //$NON-NLS-1$
		diagramName = newAttribute(diagram, "name", ecore.getEString(), null); //$NON-NLS-1$
		boundsX = newAttribute(bounds, "x", ecore.getEInt(), "0"); //$NON-NLS-1$ //$NON-NLS-2$
		boundsY = newAttribute(bounds, "y", ecore.getEInt(), "0"); //$NON-NLS-1$ //$NON-NLS-2$
		boundsWidth = newAttribute(bounds, "width", ecore.getEInt(), "-1"); //$NON-NLS-1$ //$NON-NLS-2$
		boundsHeight = newAttribute(bounds, "height", ecore.getEInt(), "-1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private EClass newClass(String name, Class<?> instanceClass, boolean isAbstract) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		c.setInstanceClass(instanceClass);
		c.setAbstract(isAbstract);
		c.setInterface(false);
		getEClassifiers().add(c);
		return c;
	}

	private static EAttribute newAttribute(EClass owner, String name, EClassifier type, String defaultValue) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		a.setDefaultValueLiteral(defaultValue);
		owner.getEStructuralFeatures().add(a);
		return a;
	}

	private static EReference newReference(EClass owner, String name, EClass type, boolean containment, boolean many) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(containment);
		r.setResolveProxies(!containment);
		r.setUpperBound(many ? -1 : 1);
		owner.getEStructuralFeatures().add(r);
		return r;
	}

	public EClass getView() {
		return view;
	}

	public EClass getNode() {
		return node;
	}

	public EClass getDiagram() {
		return diagram;
	}

	public EClass getLayoutConstraint() {
		return layoutConstraint;
	}

	public EClass getBounds() {
		return bounds;
	}

	public EAttribute getView_Type() {
		return viewType;
	}

	public EAttribute getView_Visible() {
		return viewVisible;
	}

	public EReference getView_Element() {
		return viewElement;
	}

	public EReference getView_Children() {
		return viewChildren;
	}

	public EReference getNode_LayoutConstraint() {
		return nodeLayoutConstraint;
	}

	public EAttribute getDiagram_Name() {
		return diagramName;
	}

	public EAttribute getBounds_X() {
		return boundsX;
	}

	public EAttribute getBounds_Y() {
		return boundsY;
	}

	public EAttribute getBounds_Width() {
		return boundsWidth;
	}

	public EAttribute getBounds_Height() {
		return boundsHeight;
	}

	public NotationFactory getNotationFactory() {
		return (NotationFactory) getEFactoryInstance();
	}
}
