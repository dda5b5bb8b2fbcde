/*
 * Semantic edit policy for ROI items whose create and destroy commands come unchanged from
 * Roi1dSemanticEditPolicy.
 */
package com.obnozo.labimage1d.edit.parts.policy.external;

import com.obnozo.labimage1d.edit.parts.policy.Roi1dSemanticEditPolicy;

import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

public class LIRoiItemSemanticEditPolicy extends Roi1dSemanticEditPolicy {

	/**
	 * Public, static and non-final, so one value starting at false is shared by every instance and
	 * can be changed from any class.
	 */
	public static boolean enabled = false;

	@Override
	protected Command getCreateCommand(CreateElementRequest req) {
		return super.getCreateCommand(req);
	}

	@Override
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		return super.getDestroyElementCommand(req);
	}

}
