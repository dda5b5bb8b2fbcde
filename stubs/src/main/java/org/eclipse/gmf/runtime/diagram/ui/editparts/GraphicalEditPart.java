// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gmf.runtime.diagram.core.listener.DiagramEventBroker;
import org.eclipse.gmf.runtime.diagram.core.listener.NotificationListener;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ComponentEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ContainerEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.SemanticEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.services.editpolicy.EditPolicyService;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

/**
 * A GEF edit part for a notation view. Its children are the edit parts of the view's visible
 * children. While active it hears the changes of its view, of what the view contains (bounds)
 * and of its semantic element, and refreshes itself.
 */
public abstract class GraphicalEditPart extends AbstractGraphicalEditPart implements IGraphicalEditPart, NotificationListener {

	private final List<EObject> listenedTo = new ArrayList<EObject>();

	private TransactionalEditingDomain editingDomain;

	public GraphicalEditPart(EObject model) {
		setModel(model);
	}

	public View getNotationView() {
		Object model = getModel();
		return model instanceof View ? (View) model : null;
	}

	public View getPrimaryView() {
		return getNotationView();
	}

	public EObject resolveSemanticElement() {
		View view = getNotationView();
		if (view == null)
			return null;
		EObject element = view.getElement();
		if (element != null && element.eIsProxy())
			element = EcoreUtil.resolve(element, view);
		return element;
	}

	public TransactionalEditingDomain getEditingDomain() {
		if (editingDomain == null) {
			View view = getNotationView();
			if (view != null)
				editingDomain = TransactionUtil.getEditingDomain(view);
			if (editingDomain == null && getParent() instanceof IGraphicalEditPart)
				editingDomain = ((IGraphicalEditPart) getParent()).getEditingDomain();
		}
		return editingDomain;
	}

	public DiagramEditDomain getDiagramEditDomain() {
		if (getViewer() == null)
			return null;
		EditDomain domain = getViewer().getEditDomain();
		return domain instanceof DiagramEditDomain ? (DiagramEditDomain) domain : null;
	}

	public PreferencesHint getDiagramPreferencesHint() {
		RootEditPart root = getRoot();
		if (root instanceof DiagramRootEditPart)
			return ((DiagramRootEditPart) root).getPreferencesHint();
		return PreferencesHint.USE_DEFAULTS;
	}

	/** The visible children of the view. */
	protected List getModelChildren() {
		View view = getNotationView();
		if (view == null)
			return Collections.EMPTY_LIST;
		List<View> result = new ArrayList<View>();
		for (View child : view.getChildren()) {
			if (child.isVisible())
				result.add(child);
		}
		return result;
	}

	/** Installs the default edit policies, then those of the registered edit policy providers. */
	protected void createEditPolicies() {
		createDefaultEditPolicies();
		EditPolicyService.getInstance().createEditPolicies(this);
	}

	/**
	 * Installs an edit policy under a role. The program's blanked strings leave the roles it names empty: an
	 * empty role stands for the role of the policy's kind (semantic, canonical, creation, layout, container or
	 * component), or for a role of the policy's own class, so that such policies do not replace one another.
	 * A second policy of one kind under an empty role had a role of its own: it goes under its class's role.
	 */
	public void installEditPolicy(Object role, EditPolicy editPolicy) {
		// An empty role is replaced here by the policy's kind role or class name; GEF installs a
		// policy under exactly the key it is given.
		if (isBlank(role)) {
			role = roleOf(editPolicy);
			if (blankRoles == null)
				blankRoles = new java.util.HashSet<Object>();
			if (!blankRoles.add(role) && editPolicy != null)
				role = editPolicy.getClass().getName();
		}
		super.installEditPolicy(role, editPolicy);
	}

	/** The kind roles given to policies installed under an empty role (no initializer: set while constructing). */
	private java.util.Set<Object> blankRoles;

	/**
	 * The policy of a role. The parts ask with an empty role (a blanked string) only for the selection policy that
	 * the parent's layout policy gives them, so an empty role names the primary drag role.
	 */
	public EditPolicy getEditPolicy(Object role) {
		// An empty role looks up the primary drag role here; GEF looks up the policy stored under
		// the empty key itself.
		return super.getEditPolicy(isBlank(role) ? EditPolicy.PRIMARY_DRAG_ROLE : role);
	}

	/** Removes the policy of a role; an empty role (a blanked string) names no role, and nothing is removed. */
	public void removeEditPolicy(Object role) {
		// An empty role removes nothing here, while GEF removes whatever policy is stored under
		// that key.
		if (!isBlank(role))
			super.removeEditPolicy(role);
	}

	private static boolean isBlank(Object role) {
		return role instanceof String && ((String) role).isEmpty();
	}

	private static Object roleOf(EditPolicy editPolicy) {
		if (editPolicy instanceof SemanticEditPolicy)
			return EditPolicyRoles.SEMANTIC_ROLE;
		if (editPolicy instanceof CanonicalEditPolicy)
			return EditPolicyRoles.CANONICAL_ROLE;
		if (editPolicy instanceof CreationEditPolicy)
			return EditPolicyRoles.CREATION_ROLE;
		if (editPolicy instanceof LayoutEditPolicy)
			return EditPolicy.LAYOUT_ROLE;
		if (editPolicy instanceof ContainerEditPolicy)
			return EditPolicy.CONTAINER_ROLE;
		if (editPolicy instanceof ComponentEditPolicy)
			return EditPolicy.COMPONENT_ROLE;
		return editPolicy == null ? new String() : editPolicy.getClass().getName();
	}

	/** Installs the semantic and the component (delete) edit policies. */
	protected void createDefaultEditPolicies() {
		installEditPolicy(EditPolicyRoles.SEMANTIC_ROLE, new SemanticEditPolicy());
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentEditPolicy());
	}

	public DragTracker getDragTracker(Request request) {
		return new DragEditPartsTrackerEx(this);
	}

	public void activate() {
		if (isActive())
			return;
		addNotationalListeners();
		addSemanticListeners();
		super.activate();
	}

	public void deactivate() {
		if (!isActive())
			return;
		super.deactivate();
		removeListeners();
	}

	protected void addNotationalListeners() {
		View view = getNotationView();
		if (view != null) {
			addListenerFilter(view);
			if (view instanceof Node && ((Node) view).getLayoutConstraint() != null)
				addListenerFilter(((Node) view).getLayoutConstraint());
		}
	}

	protected void addSemanticListeners() {
		EObject element = resolveSemanticElement();
		if (element != null)
			addListenerFilter(element);
	}

	/** Listens to the changes of an object until this edit part is deactivated. */
	protected void addListenerFilter(EObject target) {
		if (target != null && !listenedTo.contains(target)) {
			listenedTo.add(target);
			DiagramEventBroker.startListening(target, this);
		}
	}

	private void removeListeners() {
		for (EObject target : listenedTo)
			DiagramEventBroker.stopListening(target, this);
		listenedTo.clear();
	}

	public void notifyChanged(Notification notification) {
		if (isActive())
			handleNotificationEvent(notification);
	}

	/**
	 * Refreshes after a model change: the children when the view's children change, everything
	 * when the semantic element is replaced, and the visuals otherwise.
	 */
	protected void handleNotificationEvent(Notification notification) {
		Object feature = notification.getFeature();
		if (notification.getNotifier() == getNotationView() && feature == NotationPackage.eINSTANCE.getView_Children()) {
			refreshChildren();
		} else if (notification.getNotifier() == getNotationView() && feature == NotationPackage.eINSTANCE.getView_Element()) {
			removeListeners();
			addNotationalListeners();
			addSemanticListeners();
			refresh();
		} else if (notification.getNotifier() == getNotationView() && feature == NotationPackage.eINSTANCE.getNode_LayoutConstraint()) {
			removeListeners();
			addNotationalListeners();
			addSemanticListeners();
			refreshVisuals();
		} else if (notification.getNotifier() == getNotationView() && feature == NotationPackage.eINSTANCE.getView_Visible()
				&& getParent() != null) {
			getParent().refresh();
		} else {
			refreshVisuals();
		}
	}

	/**
	 * The edit part, at or below a start edit part (this one if null), whose semantic element is the
	 * given element; null if there is none.
	 */
	public EditPart findEditPart(EditPart epBegin, EObject theElement) {
		if (theElement == null)
			return null;
		EditPart start = epBegin == null ? this : epBegin;
		if (start instanceof IGraphicalEditPart && theElement == ((IGraphicalEditPart) start).resolveSemanticElement())
			return start;
		for (Object child : start.getChildren()) {
			EditPart found = findEditPart((EditPart) child, theElement);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The child edit part whose view has the given type, or null. */
	public EditPart getChildBySemanticHint(String semanticHint) {
		for (Object child : getChildren()) {
			if (child instanceof IGraphicalEditPart) {
				View view = ((IGraphicalEditPart) child).getNotationView();
				if (view != null && semanticHint != null && semanticHint.equals(view.getType()))
					return (EditPart) child;
			}
		}
		return null;
	}

	public Object getAdapter(Class key) {
		if (key.isInstance(getNotationView()))
			return getNotationView();
		EObject element = resolveSemanticElement();
		if (key.isInstance(element))
			return element;
		return super.getAdapter(key);
	}
}
