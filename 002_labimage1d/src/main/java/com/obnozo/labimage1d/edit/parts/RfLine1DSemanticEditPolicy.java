/*
 * Semantic edit policy for an Rf line. Its destroy command removes connected edges, the area,
 * child nodes of one type, shortcuts and the element itself, and then either recomputes or resets
 * the band Rf values of the enclosing ROI. A view annotation switches the destroy to the notation
 * view and suppresses the child destroys.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage1d.command2.DeleteAreaCommand;
import com.obnozo.labimage1d.computation.ComputeBandRfValueCommand;
import com.obnozo.labimage1d.computation.ResetRfValuesCommand;
import com.obnozo.labimage1d.external.Messages;
import com.obnozo.labimage1d.nobf.data.specialization.AreaType1dUtils;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

class RfLine1DSemanticEditPolicy extends LILabImageBaseItemSemanticEditPolicy {
	/**
	 * Views carrying this annotation are destroyed as views rather than semantic elements, and
	 * their children get no destroy commands.
	 */
	private final static String annotationKey = "";

	protected Command getDestroyElementCommand(DestroyElementRequest req) {

		// Commands run in the order added: edges, area deletion, children, shortcuts, the element,
		// then the Rf update.
		CompoundCommand deleteHelperCommand = getDestroyEdgesCommand();
		deleteHelperCommand.add(new DeleteAreaCommand(req, 12));

		addChildDestroyCommands(deleteHelperCommand);

		addDestroyShortcutsCommand(deleteHelperCommand);

		View view = (View) getHost().getModel();
		// For an annotated view the request is redirected to destroy the notation view instead of
		// its semantic element.
		if (view.getEAnnotation(RfLine1DSemanticEditPolicy.annotationKey) != null) {
			req.setElementToDestroy(view);
		}
		deleteHelperCommand.add(getGEFWrapper(new DestroyElementCommand(req)));
		ICommand computeRfValuesCmd;
		// The Rf value is read while the command is built, before anything is deleted, so the
		// choice below uses the line's value at delete time.
		double rfValue = AreaType1dUtils
				.getRfLineFromEditPart((RfLineEditPart) this.getHost()).getRfValue();
		// the band Rf values are recomputed unless the removed line lies at 0 or 1, where they are cleared
		if (rfValue != 1 && rfValue != 0) {
			computeRfValuesCmd = new ComputeBandRfValueCommand(
					this.getEditingDomain(),
					Messages.NodeEditPartRfLine1D_computeBandRfValuesCommandName,
					(RoiEditPart) this.getHost().getParent());
			deleteHelperCommand.add(getGEFWrapper(computeRfValuesCmd));
		} else {
			computeRfValuesCmd = new ResetRfValuesCommand(
					this.getEditingDomain(),
					Messages.NodeEditPartRfLine1D_removeBandRfValuesCommandName,
					(RoiEditPart) this.getHost().getParent());
			deleteHelperCommand.add(getGEFWrapper(computeRfValuesCmd));
		}
		// unwrap returns the lone command when the compound holds just one, and the compound
		// itself otherwise.
		return deleteHelperCommand.unwrap();
	}

	private void addChildDestroyCommands(CompoundCommand cmd) {
		View view = (View) getHost().getModel();
		if (view.getEAnnotation(RfLine1DSemanticEditPolicy.annotationKey) != null) {
			return;
		}

		// Only direct children whose type parses to 4311 get a destroy command; children with a
		// null type are skipped.
		for (Iterator it = view.getChildren().iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			if (node.getType() != null) {
				switch (Integer.parseInt(node.getType())) {
				case 4311:
					cmd.add(getDestroyElementCommand(node));
					break;
				}
			}
		}
	}
}
