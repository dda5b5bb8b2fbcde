// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.edit;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.SemanticEditPolicy;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;

/**
 * The semantic edit policy of the elements of LabImage diagrams. It answers semantic requests
 * like GMF's, except that nothing may be created, destroyed or duplicated in a read-only
 * project.
 */
public class LILabImageBaseItemSemanticEditPolicy extends SemanticEditPolicy {

	@Override
	public Command getCommand(Request request) {
		if (understandsRequest(request) && LIRightManager.getInstance().isProjectReadOnly()) {
			return UnexecutableCommand.INSTANCE;
		}
		return super.getCommand(request);
	}
}
