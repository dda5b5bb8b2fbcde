// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The edit part factory of diagram viewers: the first registered provider that provides for a
 * view creates its edit part; a diagram nobody provides for gets a plain {@link DiagramEditPart}.
 * Providers are registered with {@link #addProvider}.
 */
public final class EditPartService implements EditPartFactory {

	private static final EditPartService INSTANCE = new EditPartService();

	private final List<IEditPartProvider> providers = new CopyOnWriteArrayList<IEditPartProvider>();

	private EditPartService() {
	}

	public static EditPartService getInstance() {
		return INSTANCE;
	}

	public void addProvider(IEditPartProvider provider) {
		if (!providers.contains(provider))
			providers.add(provider);
	}

	public void removeProvider(IEditPartProvider provider) {
		providers.remove(provider);
	}

	public EditPart createEditPart(EditPart context, Object model) {
		if (!(model instanceof View))
			return null;
		CreateGraphicEditPartOperation operation = new CreateGraphicEditPartOperation((View) model);
		for (IEditPartProvider provider : providers) {
			if (provider.provides(operation)) {
				Object part = operation.execute(provider);
				if (part != null)
					return (EditPart) part;
			}
		}
		if (model instanceof Diagram)
			return new DiagramEditPart((View) model);
		return null;
	}
}
