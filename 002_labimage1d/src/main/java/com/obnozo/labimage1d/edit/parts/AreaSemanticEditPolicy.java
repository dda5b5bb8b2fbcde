package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage1d.command2.DeleteAreaCommand;
import com.obnozo.labimage1d.command.SetAutoNamesCommand;

import datamodel1d.Datamodel1dPackage;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

class AreaSemanticEditPolicy extends LILabImageBaseItemSemanticEditPolicy {
	private final static String keys[] = new String[] { unmask(""), unmask(""), unmask(""), unmask("") };

	/**
	 * @generated NOT
	 */
	@Override
	protected Command getCreateCommand(CreateElementRequest req) {
		if (req.getElementType().getId().equals(keys[1])) {
			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(DatamodelProjectPackage.eINSTANCE.getArea_Children());
			}
			if (req.getParameter(keys[0]) != null && req.getParameter(keys[0]).equals((int)-2)) {
				return null;
			}
			return getGEFWrapper(new CreateBand1dAreaCommand(req));
		} else if (req.getElementType().getId().equals(keys[2])) {
			if (req.getContainmentFeature() == null) {
				req.setContainmentFeature(Datamodel1dPackage.eINSTANCE.getLane1dArea_GrimaceLines());
			}
			return getGEFWrapper(new CreateGrimaceLineCommand(req));
		}
		
		return super.getCreateCommand(req);
	}

	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		CompoundCommand cc = getDestroyEdgesCommand();
		
		cc.add(new DeleteAreaCommand(req, 11));

		destroyChildNodes(cc);
		addDestroyShortcutsCommand(cc);
		
		cc.add(getGEFWrapper(new DestroyElementCommand(req)));
		
		cc.add(getGEFWrapper(new SetAutoNamesCommand(getEditingDomain(), req
				.getElementToDestroy().eContainer())));

		return cc.unwrap();
	}
	
	private void destroyChildNodes(CompoundCommand cc) {
	// do not remove children of elements that should be trashed instead of deleted
		View modelElement = (View) getHost().getModel();
		if (modelElement.getEAnnotation(keys[3]) != null) {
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
				case 4310: cc.add(getDestroyElementCommand(child));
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
					mask = 78;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 110;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
