package com.obnozo.labimage1d.edit.parts;

import datamodel1d.Project1D;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.providers.IViewProvider;
import org.eclipse.gmf.runtime.diagram.core.services.view.CreateNodeViewOperation;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * View provider of the 1D diagram: the views of ROIs, lanes, Rf lines, MW lines, bands and grimace lines
 * in the diagram of a 1D project are nodes whose type is the visual id of their element (as
 * {@link EditPartProvider1D} knows it), with bounds. A semantic hint that is a visual id must agree with
 * the element.
 */
public class ViewProvider1D implements IViewProvider {

	/**
	 * Only node creations inside the diagram of a Project1D are taken.
	 */
	public boolean provides(IOperation operation) {
		if (!(operation instanceof CreateNodeViewOperation))
			return false;
		CreateNodeViewOperation create = (CreateNodeViewOperation) operation;
		return getVisualId(create.getContainerView(), create.getSemanticElement(), create.getSemanticHint()) != -1;
	}

	public Node createNode(IAdaptable semanticAdapter, View containerView, String semanticHint, int index,
			boolean persisted, PreferencesHint preferencesHint) {
		// A null adapter leaves the element null, which gives -1 and no node.
		EObject element = semanticAdapter == null ? null : semanticAdapter.getAdapter(EObject.class);
		int visualId = getVisualId(containerView, element, semanticHint);
		if (visualId == -1)
			return null;
		Node node = NotationFactory.eINSTANCE.createNode();
		// EditPartProvider1D.getVisualId parses this decimal type back, so the two must keep the
		// same format.
		node.setType(String.valueOf(visualId));
		node.setElement(element);
		node.setLayoutConstraint(NotationFactory.eINSTANCE.createBounds());
		// A negative index or one past the end appends instead of throwing; an index equal to the
		// size is valid for add.
		if (index < 0 || index > containerView.getChildren().size())
			containerView.getChildren().add(node);
		else
			containerView.getChildren().add(index, node);
		return node;
	}

	/** The visual id of a new view of the element in the container view, or -1 if it is not one of the 1D diagram. */
	private static int getVisualId(View containerView, EObject element, String semanticHint) {
		Diagram diagram = containerView == null ? null : containerView.getDiagram();
		if (diagram == null || !(diagram.getElement() instanceof Project1D))
			return -1;
		int visualId = EditPartProvider1D.getVisualId(element);
		// The hint can only veto: a numeric hint naming another node id rejects the element, while
		// any other hint is ignored. A hint never makes a view for an element of unknown class.
		if (visualId != -1 && semanticHint != null) {
			try {
				int hinted = Integer.parseInt(semanticHint);
				if (EditPartProvider1D.isNodeVisualId(hinted) && hinted != visualId)
					return -1;
			} catch (NumberFormatException e) {
				// not a visual id: the element decides
			}
		}
		return visualId;
	}

	public void addProviderChangeListener(IProviderChangeListener listener) {
		// the views it provides for do not change
	}

	public void removeProviderChangeListener(IProviderChangeListener listener) {
		// the views it provides for do not change
	}
}
