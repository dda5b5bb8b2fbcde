// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gmf.runtime.common.core.service.ContributedProviders;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The edit part factory of diagram viewers: the first registered provider that provides for a
 * view creates its edit part; a diagram nobody provides for gets a plain {@link DiagramEditPart}.
 * Providers are registered with {@link #addProvider}, and those contributed to {@link #EXTENSION_POINT}
 * (element "editpartProvider", attribute "class") are added when the service is first used while
 * the platform runs.
 */
public final class EditPartService implements EditPartFactory {

	private static final EditPartService INSTANCE = new EditPartService();

	/** Extension point of the edit part providers. */
	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.diagram.ui.editpartProviders"; //$NON-NLS-1$

	private final ContributedProviders<IEditPartProvider> providers = new ContributedProviders<IEditPartProvider>(EXTENSION_POINT,
			IEditPartProvider.class);

	private EditPartService() {
	}

	public static EditPartService getInstance() {
		INSTANCE.providers.readContributions();
		return INSTANCE;
	}

	public void addProvider(IEditPartProvider provider) {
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
