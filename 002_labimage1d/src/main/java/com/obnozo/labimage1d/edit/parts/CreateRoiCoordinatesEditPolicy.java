/*
 * Supplies the command for view-creation requests that ask for the region-of-interest coordinates
 * view. getCommand checks the first view descriptor's semantic hint against a fixed hint. On a
 * match it wraps a CreateRoiCommand, run in the host's editing domain, in an ICommandProxy so GEF
 * can execute it. Any other request goes to AbstractEditPolicy.getCommand, which yields null in
 * GEF.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage1d.edit.command.CreateRoiCommand;
import com.obnozo.labimage1d.external.Messages;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;

class CreateRoiCoordinatesEditPolicy extends AbstractEditPolicy {

	private static final String roiSemanticHint;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		roiSemanticHint = new String(chars).intern();
	}

	/**
	 * Only the request's type is checked here; descriptor contents are checked in getCommand.
	 */
	public boolean understandsRequest(Request request) {
		return request instanceof CreateViewRequest;
	}

	@Override
	public Command getCommand(Request request) {
		if (understandsRequest(request)) {
			// The size guard keeps get(0) below from throwing on a request with no view
			// descriptors.
			if (((CreateViewRequest) request).getViewDescriptors().size() > 0) {
				// Only the first descriptor is compared, yet on a match the whole request, with
				// all its descriptors, is handed to CreateRoiCommand.
				if (roiSemanticHint.equals(((CreateViewRequest.ViewDescriptor) ((CreateViewRequest) request).getViewDescriptors().get(0)).getSemanticHint())) {
					// The host is cast to IGraphicalEditPart, so this policy only works when
					// installed on such a part, as DiagramEditPart1D does.
					TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost()).getEditingDomain();
					return new ICommandProxy(new CreateRoiCommand(editingDomain, Messages.DiagramEditPart1D_CreateRoiCoordinatesCommandName, null, (CreateViewRequest) request));
				}
			}
		}
		return super.getCommand(request);
	}
}
