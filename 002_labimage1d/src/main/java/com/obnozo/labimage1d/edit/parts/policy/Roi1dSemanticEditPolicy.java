/*
 * Supplies the semantic create and destroy commands for a ROI node. getCreateCommand chooses by
 * element type id between the rf-line, lane and MW-line create commands and passes other types to
 * the base policy. getDestroyElementCommand builds one compound command: edge and area removal,
 * destruction of child nodes, shortcuts and the element, then renaming of the remaining siblings.
 * guardCount and Activator.sentinel are static counters that this class shares with
 * CreateLane1dAreaCommand.
 */
package com.obnozo.labimage1d.edit.parts.policy;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage1d.Activator;
import com.obnozo.labimage1d.command.SetAutoNamesCommand;
import com.obnozo.labimage1d.command2.DeleteAreaCommand;

import datamodel1d.Datamodel1dPackage;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class Roi1dSemanticEditPolicy extends LILabImageBaseItemSemanticEditPolicy {

	/** Flow-control counter; a non-zero value switches the commands in this package to alternative branches. */
	public static int guardCount = 0;

	/**
	 * ids[0], ids[1] and ids[2] are the element type ids for rf line, lane and MW line; ids[3] is
	 * the annotation source checked on the host view.
	 */
	private static final String[] ids;
	// decode the encrypted string constants
	static {
		String[] array = new String[4];
		{
			String str = "";
			char[] chars = str.toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char)(chars[i]^((i%5)==0?5:(i%5)==1?127:(i%5)==2?26:(i%5)==3?56:72));
				i++;
			}
			array[0] = new String(chars).intern();
		}
		{
			String str = "";
			char[] chars = str.toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char)(chars[i]^((i%5)==0?5:(i%5)==1?127:(i%5)==2?26:(i%5)==3?56:72));
				i++;
			}
			array[1] = new String(chars).intern();
		}
		{
			String str = "";
			char[] chars = str.toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char)(chars[i]^((i%5)==0?5:(i%5)==1?127:(i%5)==2?26:(i%5)==3?56:72));
				i++;
			}
			array[2] = new String(chars).intern();
		}
		{
			String str = "";
			char[] chars = str.toCharArray();
			int i = 0;
			while (i < chars.length) {
				chars[i] = (char)(chars[i]^((i%5)==0?5:(i%5)==1?127:(i%5)==2?26:(i%5)==3?56:72));
				i++;
			}
			array[3] = new String(chars).intern();
		}
		ids = array;
	}

	@Override
	protected Command getCreateCommand(CreateElementRequest req) {

		if (req.getElementType().getId().equals(ids[0])) {
			// A containment feature already in the request is kept; only a missing one is set to
			// the list that the matching command adds to.
			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(Datamodel1dPackage.eINSTANCE.getRoi1dArea_RfLines());
			}

			CreateRfLine1dAreaCommand cmd = new CreateRfLine1dAreaCommand(req);
			// Wraps the GMF element command so it can be returned as a GEF Command.
			return getGEFWrapper(cmd);

		} else if (req.getElementType().getId().equals(ids[1])) {

			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(DatamodelProjectPackage.eINSTANCE.getArea_Children());
			}

			CreateLane1dAreaCommand cmd = new CreateLane1dAreaCommand(req);
			return getGEFWrapper(cmd);

		} else if (req.getElementType().getId().equals(ids[2])) {

			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(Datamodel1dPackage.eINSTANCE.getRoi1dArea_MwLines());
			}

			CreateMwLineAreaCommand cmd = new CreateMwLineAreaCommand(req);
			return getGEFWrapper(cmd);

		} else
			return super.getCreateCommand(req);
	}

	@Override
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		int inc = guardCount;

		// Edge removal comes first, followed by the area deletion, child nodes and shortcuts, and
		// the element's own destruction.
		CompoundCommand cmd = getDestroyEdgesCommand();
		DeleteAreaCommand deleteCmd = new DeleteAreaCommand(req, 10);
		cmd.add(deleteCmd);
		addChildDestroyCommands(cmd);
		addDestroyShortcutsCommand(cmd);
		View view = (View) getHost().getModel();
		// When the host view carries this annotation, the view itself becomes the element to
		// destroy, and child commands are skipped.
		if (view.getEAnnotation(ids[3]) != null) {
			req.setElementToDestroy(view);
		}
		cmd.add(getGEFWrapper(new DestroyElementCommand(req)));
		// The container is read while this method runs, before anything executes, because the
		// destroyed element no longer has one afterwards.
		cmd.add(getGEFWrapper(new SetAutoNamesCommand(getEditingDomain(),
				req.getElementToDestroy().eContainer())));

		// unwrap returns the single command when only one was added and the compound otherwise.
		Command command = cmd.unwrap();

		if (inc != 0) {
			Activator.sentinel++;
		}
		return command;
	}


	/**
	 * Add the destroy commands of the child nodes of type 4300 to the command
	 * composition. Nothing is added if the host view carries the annotation.
	 * 
	 * @param cmd
	 *            the command composition that the child destroy commands should
	 *            be added to.
	 */
	private void addChildDestroyCommands(CompoundCommand cmd) {
		int inc = guardCount;
		{
			View view = (View) getHost().getModel();
			// An annotated host view gets no child destroy commands.
			if (view.getEAnnotation(ids[3]) != null)
				return;
		}
		for (Iterator it = ((View) getHost().getModel()).getChildren().iterator(); inc != 0 || it.hasNext();) {
			// Each child of the host view is cast to Node, so any other kind of child throws here.
			Node v = (Node) it.next();
			// The view type string is parsed as an integer, so a type that is not numeric throws a
			// NumberFormatException.
			switch (new Integer(v.getType()).intValue()) {
			case 4300:
				cmd.add(getDestroyElementCommand(v));
				break;
			}
			inc = 0;
		}
	}
}
