// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.diagram.core.listener.DiagramEventBroker;
import org.eclipse.gmf.runtime.diagram.core.listener.NotificationListener;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Keeps the child views of the host's view in step with the semantic children that
 * {@link #getSemanticChildrenList()} names: a view is created for each semantic child that has
 * none (by the {@link ViewService}), and child views whose element is no longer a semantic child
 * are removed. It runs when activated and after each change of the host's element.
 */
public abstract class CanonicalEditPolicy extends AbstractEditPolicy implements NotificationListener {

	private EObject semanticHost;

	private boolean active;

	/** The semantic elements that should have a child view, in order. */
	protected abstract List getSemanticChildrenList();

	public void activate() {
		super.activate();
		active = true;
		semanticHost = ((IGraphicalEditPart) getHost()).resolveSemanticElement();
		if (semanticHost != null)
			DiagramEventBroker.startListening(semanticHost, this);
		refresh();
	}

	public void deactivate() {
		active = false;
		if (semanticHost != null)
			DiagramEventBroker.stopListening(semanticHost, this);
		semanticHost = null;
		super.deactivate();
	}

	public boolean isActive() {
		return active;
	}

	public void notifyChanged(Notification notification) {
		if (active && notification.getFeature() instanceof EReference)
			refresh();
	}

	/** Brings the child views in step with the semantic children. */
	public void refresh() {
		if (!active)
			return;
		refreshSemantic();
	}

	protected View getHostView() {
		return ((IGraphicalEditPart) getHost()).getNotationView();
	}

	/** The view type given to a new view of a semantic child: the semantic hint of its element type. */
	protected String getFactoryHint(EObject semanticChild) {
		IElementType type = ElementTypeRegistry.getInstance().getElementType(semanticChild);
		return type instanceof IHintedType ? ((IHintedType) type).getSemanticHint() : null;
	}

	/** Whether a child view no longer has its element among the semantic children. */
	protected boolean isOrphaned(List semanticChildren, View view) {
		EObject element = view.getElement();
		return element != null && !semanticChildren.contains(element);
	}

	protected List<View> refreshSemantic() {
		final View hostView = getHostView();
		if (hostView == null)
			return Collections.emptyList();
		List semanticChildren = getSemanticChildrenList();
		final List<EObject> missing = new ArrayList<EObject>();
		for (Object child : semanticChildren) {
			if (child instanceof EObject && !missing.contains(child))
				missing.add((EObject) child);
		}
		final List<View> orphans = new ArrayList<View>();
		for (View view : hostView.getChildren()) {
			if (isOrphaned(semanticChildren, view))
				orphans.add(view);
			else
				missing.remove(view.getElement());
		}
		if (missing.isEmpty() && orphans.isEmpty())
			return Collections.emptyList();

		final List<View> created = new ArrayList<View>();
		final PreferencesHint preferencesHint = ((IGraphicalEditPart) getHost()).getDiagramPreferencesHint();
		TransactionalEditingDomain domain = ((IGraphicalEditPart) getHost()).getEditingDomain();
		Runnable change = new Runnable() {
			public void run() {
				for (View orphan : orphans)
					EcoreUtil.remove(orphan);
				for (EObject element : missing) {
					created.add(ViewService.createNode(hostView, element, getFactoryHint(element), preferencesHint));
				}
			}
		};
		if (domain == null) {
			change.run();
			return created;
		}
		AbstractEMFOperation operation = new AbstractEMFOperation(domain, "", //$NON-NLS-1$
				Collections.singletonMap(Transaction.OPTION_UNPROTECTED, Boolean.TRUE)) {
			protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				change.run();
				return Status.OK_STATUS;
			}
		};
		try {
			operation.execute(null, null);
		} catch (ExecutionException e) {
			Log.error(null, IStatus.ERROR, e.getMessage(), e);
		}
		return created;
	}
}
