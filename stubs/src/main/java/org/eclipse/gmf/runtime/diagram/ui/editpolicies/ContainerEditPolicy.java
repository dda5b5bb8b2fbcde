// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.diagram.ui.requests.RequestConstants;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.commands.core.commands.DuplicateEObjectsCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Answers duplicate requests: the semantic edit policies duplicate the elements of the given edit
 * parts, then the views are copied next to the originals, showing the duplicates and moved by the
 * request's offset. Both happen in one transaction.
 */
public class ContainerEditPolicy extends AbstractEditPolicy {

	/**
	 * Only duplicate requests are understood in this stub, while the GMF container policy also
	 * answers other requests, such as arrange requests.
	 */
	public boolean understandsRequest(Request request) {
		return RequestConstants.REQ_DUPLICATE.equals(request.getType());
	}

	public Command getCommand(Request request) {
		if (request instanceof DuplicateRequest)
			return getDuplicateCommand((DuplicateRequest) request);
		return null;
	}

	protected Command getDuplicateCommand(DuplicateRequest request) {
		final List<View> views = new ArrayList<View>();
		List<EObject> elements = new ArrayList<EObject>();
		for (Iterator<?> it = request.getEditParts().iterator(); it.hasNext();) {
			Object part = it.next();
			if (!(part instanceof IGraphicalEditPart))
				continue;
			View view = ((IGraphicalEditPart) part).getNotationView();
			if (view == null || view.eContainer() == null)
				continue;
			views.add(view);
			EObject element = ((IGraphicalEditPart) part).resolveSemanticElement();
			if (element != null && !elements.contains(element))
				elements.add(element);
		}
		if (views.isEmpty())
			return null;
		IGraphicalEditPart host = (IGraphicalEditPart) getHost();
		final TransactionalEditingDomain domain = host.getEditingDomain();
		final DuplicateElementsRequest duplicateRequest = new DuplicateElementsRequest(domain, elements);
		Command semantic = null;
		if (!elements.isEmpty()) {
			semantic = host.getCommand(new EditCommandRequestWrapper(duplicateRequest, request.getExtendedData()));
			if (semantic == null)
				semantic = new ICommandProxy(new DuplicateEObjectsCommand(domain, duplicateRequest.getLabel(), elements,
						duplicateRequest.getAllDuplicatedElementsMap()));
			if (!semantic.canExecute())
				return UnexecutableCommand.INSTANCE;
		}
		final Command semanticCommand = semantic;
		final Point offset = request.getOffset() == null ? new Point(0, 0) : request.getOffset().getCopy();
		return new ICommandProxy(new AbstractTransactionalCommand(domain, "", null) { //$NON-NLS-1$
			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				if (semanticCommand != null)
					semanticCommand.execute();
				Map duplicatedElements = duplicateRequest.getAllDuplicatedElementsMap();
				List<View> copies = new ArrayList<View>();
				for (View original : views) {
					View copy = EcoreUtil.copy(original);
					retarget(copy, original, duplicatedElements);
					if (copy instanceof Node && ((Node) copy).getLayoutConstraint() instanceof Bounds) {
						Bounds bounds = (Bounds) ((Node) copy).getLayoutConstraint();
						bounds.setX(bounds.getX() + offset.x);
						bounds.setY(bounds.getY() + offset.y);
					}
					List<View> siblings = ((View) original.eContainer()).getChildren();
					siblings.add(siblings.indexOf(original) + 1, copy);
					copies.add(copy);
				}
				return CommandResult.newOKCommandResult(copies);
			}
		});
	}

	/** Points a copied view (and its children) at the duplicates of the elements the originals show. */
	private static void retarget(View copy, View original, Map duplicatedElements) {
		Object duplicate = duplicatedElements.get(original.getElement());
		if (duplicate instanceof EObject)
			copy.setElement((EObject) duplicate);
		for (int i = 0; i < copy.getChildren().size() && i < original.getChildren().size(); i++)
			retarget(copy.getChildren().get(i), original.getChildren().get(i), duplicatedElements);
	}
}
