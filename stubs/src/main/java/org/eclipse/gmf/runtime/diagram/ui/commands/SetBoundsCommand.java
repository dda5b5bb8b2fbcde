// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Sets the location and/or size of a node view. The view is given directly or through an adapter
 * (a view descriptor whose view is made by an earlier command).
 */
public class SetBoundsCommand extends AbstractTransactionalCommand {

	private final IAdaptable adapter;

	private final Point location;

	private final Dimension size;

	public SetBoundsCommand(TransactionalEditingDomain editingDomain, String label, IAdaptable adapter, Point location, Dimension size) {
		super(editingDomain, label, null);
		this.adapter = adapter;
		this.location = location == null ? null : location.getCopy();
		this.size = size == null ? null : size.getCopy();
	}

	public SetBoundsCommand(TransactionalEditingDomain editingDomain, String label, final View view, Point location, Dimension size) {
		this(editingDomain, label, new IAdaptable() {
			public Object getAdapter(Class type) {
				return type.isInstance(view) ? view : null;
			}
		}, location, size);
	}

	public boolean canExecute() {
		return adapter != null && (location != null || size != null);
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		Object view = adapter.getAdapter(View.class);
		if (!(view instanceof Node))
			return CommandResult.newErrorCommandResult(getLabel());
		Node node = (Node) view;
		Bounds bounds;
		// A layout constraint that is not a Bounds is replaced by a new one, so its old location
		// is lost when only a size is given. GMF instead sets just the given features on the
		// view's existing constraint.
		if (node.getLayoutConstraint() instanceof Bounds) {
			bounds = (Bounds) node.getLayoutConstraint();
		} else {
			bounds = NotationFactory.eINSTANCE.createBounds();
			node.setLayoutConstraint(bounds);
		}
		if (location != null) {
			bounds.setX(location.x);
			bounds.setY(location.y);
		}
		if (size != null) {
			bounds.setWidth(size.width);
			bounds.setHeight(size.height);
		}
		return CommandResult.newOKCommandResult();
	}
}
