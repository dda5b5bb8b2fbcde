/*
 * Builds the compound command that deletes a lane element, in order: edges, a DeleteAreaCommand
 * with code 15, child nodes of type 4321, shortcuts, the element itself, and a final step that
 * deletes the parent lane's work and display images. With the annotation named by annotationKey
 * present, child nodes stay and the view itself is destroyed instead of its semantic element.
 * Unlike the other destroy policies here, no renaming step follows.
 */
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

class LaneImageDestroyPolicy extends LILabImageBaseItemSemanticEditPolicy {
	private final static String annotationKey = unmask("");

	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		CompoundCommand cc = getDestroyEdgesCommand();
		
		cc.add(new DeleteAreaCommand(req, 15));

		destroyChildNodes(cc);
		addDestroyShortcutsCommand(cc);
		
		View modelElement = (View) getHost().getModel();
		if (modelElement.getEAnnotation(annotationKey) != null) {
			// Swaps the destroy target from the semantic element to the host view.
			req.setElementToDestroy(modelElement);
		}
		cc.add(getGEFWrapper(new DestroyElementCommand(req)));

		// delete the lane images together with the element
		LaneEditPart laneEditPart = (LaneEditPart) getHost().getParent();		
		// The host's parent must be a LaneEditPart, or the cast above throws while the command is
		// still being built.
		addLaneImageDeletion(laneEditPart, cc);

		return cc.unwrap();
	}
	
	private void addLaneImageDeletion(final LaneEditPart laneEditPart, CompoundCommand cc) {
		cc.add(new Command() {
			@Override
			public void execute() {
				// Runs only when the compound command executes, after DestroyElementCommand, so
				// merely building the command leaves both images untouched.
				laneEditPart.deleteLaneWorkImage();
				laneEditPart.deleteLaneDisplayImage();
			}			
		});		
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
			// A child with no type yields null and is skipped instead of being parsed.
			Integer integer = child.getType() != null ? new Integer(child.getType()) : null; 
			if (integer != null) {
				switch (integer)
				{
				case 4321: cc.add(getDestroyElementCommand(child));
				}
			}
		}
	}

	/**
	 * Restores a string constant that is stored in masked form.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		// Each character is XORed with one of five values chosen by index mod 5; index 8 gives 8 %
		// 5 = 3, the value 75.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 75;
					break;
				default:
					mask = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
