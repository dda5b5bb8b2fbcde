/*
 * Builds the undoable compound command that deletes a diagram element, in order: its edges, a
 * DeleteAreaCommand with code 14, child nodes of type 4320, shortcuts, the element itself, and a
 * SetAutoNamesCommand on its former container. If the host view carries the annotation named by
 * annotationKey, child nodes are kept and the view itself is destroyed instead of its semantic
 * element.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage1d.command2.DeleteAreaCommand;
import com.obnozo.labimage1d.command.SetAutoNamesCommand;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

class ChildNodeDestroyPolicy extends LILabImageBaseItemSemanticEditPolicy {
	private final static String annotationKey = unmask("");

	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		CompoundCommand cc = getDestroyEdgesCommand();
		
		cc.add(new DeleteAreaCommand(req, 14));

		destroyChildNodes(cc);
		addDestroyShortcutsCommand(cc);
		
		View modelElement = (View) getHost().getModel();
		if (modelElement.getEAnnotation(annotationKey) != null) {
			// Switches the destroy target from the semantic element to the host view, which also
			// changes whose container gets renamed below.
			req.setElementToDestroy(modelElement);
		}
		cc.add(getGEFWrapper(new DestroyElementCommand(req)));
		
		// eContainer() is read while the command is being built, so the container is captured
		// before DestroyElementCommand can detach the element.
		cc.add(getGEFWrapper(new SetAutoNamesCommand(getEditingDomain(), req
				.getElementToDestroy().eContainer())));

		return cc.unwrap();
	}
	
	private void destroyChildNodes(CompoundCommand cc) {
		// do not remove children of elements that should be trashed instead of deleted
		View modelElement = (View) getHost().getModel();
		if (modelElement.getEAnnotation(annotationKey) != null) {
			return;
		}

		Iterator childs =
			modelElement.getChildren()
				.iterator();
		while (childs.hasNext()) {
			Node child = (Node) childs.next();
			// The child's type string is parsed as an integer; only children of type 4320 get a
			// destroy command.
			switch (new Integer(child.getType()))
			{
				case 4320: cc.add(getDestroyElementCommand(child));
			}
		}
	}

	/**
	 * Restores a string constant that is stored in masked form.
	 */
	private static String unmask(String masked) {
		// Each character is XORed with one of five values picked by its index mod 5, so index 7
		// uses 7 % 5 = 2, the value 39; the result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 92;
					break;
				default:
					mask = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
