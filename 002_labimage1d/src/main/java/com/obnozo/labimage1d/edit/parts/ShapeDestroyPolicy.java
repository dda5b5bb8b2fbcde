package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage1d.command2.DeleteAreaCommand;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

class ShapeDestroyPolicy extends LILabImageBaseItemSemanticEditPolicy {
	
	private final static String annotationKey = unmask("");

	/**
	 * Returns a command to destroy this element and its children.
	 * 
	 * The children of elements that carry the annotation are kept;
	 * such an element is destroyed as a view instead.
	 *  
	 */
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		CompoundCommand cc = getDestroyEdgesCommand();
		
		cc.add(new DeleteAreaCommand(req, 13));

		destroyChildNodes(cc);
		addDestroyShortcutsCommand(cc);
		
		View modelElement = (View) getHost().getModel();
		if (modelElement.getEAnnotation(annotationKey) != null) {
			req.setElementToDestroy(modelElement);
		}
		cc.add(getGEFWrapper(new DestroyElementCommand(req)));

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
			Integer integer = child.getType() != null ? new Integer(child.getType()) : null;
			if (integer != null) {
				switch (integer)
				{
				case 4312: cc.add(getDestroyElementCommand(child));
				}
			}
		}
	}

	/**
	 * Restores a string constant that is stored in masked form.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 117;
					break;
				default:
					mask = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
