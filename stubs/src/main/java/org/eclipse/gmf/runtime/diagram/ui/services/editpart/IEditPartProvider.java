// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import org.eclipse.gmf.runtime.common.core.service.IProvider;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates the edit parts of the views it provides for ({@link CreateGraphicEditPartOperation}).
 */
public interface IEditPartProvider extends IProvider {

	IGraphicalEditPart createGraphicEditPart(View view);
}
