/*
 * Creates a grimace line inside a 1D lane from a create request, appends it to the lane's grimace
 * lines, and gives it a numbered name and an initial reference value.
 */
package com.obnozo.labimage1d.edit.parts;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.GrimaceLine1dArea;
import datamodel1d.Lane1dArea;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

class CreateGrimaceLineCommand extends CreateElementCommand
{

	public CreateGrimaceLineCommand(CreateElementRequest req) {
		super(req);
	}

	/**
	 * Returns the container element.
	 */
	protected EObject getElementToEdit() {
		// A notation view is unwrapped to its semantic element, so the cast to Lane1dArea in the
		// creation methods works for either kind of container.
		EObject container = ((CreateElementRequest) getRequest())
				.getContainer();
		if (container instanceof View) {
			container = ((View) container).getElement();
		}
		return container;
	}

	/**
	 * Returns the type of container.
	 */
	protected EClass getEClassToEdit() {
		return Datamodel1dPackage.eINSTANCE.getLane1dArea();
	}

	/**
	 * Create a new grimace line.
	 */
	protected EObject doDefaultElementCreation() {
		GrimaceLine1dArea line = Datamodel1dFactory.eINSTANCE.createGrimaceLine1dArea();
		Lane1dArea target = (Lane1dArea) getElementToEdit();

		target.getGrimaceLines().add(line);
		// This runs after the add, so the name suffix counts the new line: a lane with no lines
		// yet gives the prefix followed by 1.
		initGrimaceLine(line);
		return line;
	}

	/**
	 * 
	 * @param line
	 *            the grimace line to initialize
	 */
	private void initGrimaceLine(GrimaceLine1dArea line) {
		// A runtime failure while initializing is logged, and the line stays in the lane and is
		// still returned.
		try {
			line.setName(Messages.NodeEditPartLane1D_GrimaceNamePrefix
					+((Lane1dArea)getElementToEdit()).getGrimaceLines().size());
			line.setReferenceValue(-1.0);
		} catch (RuntimeException e) {
			// Output in error log
			LIHelperLabImage.logError(getCreationErrorString(), e);
		}
	}

	/**
	 * Error message
	 */
	static private String getCreationErrorString() {
		// The message is rebuilt on every call by XORing each character with the key character at
		// i modulo 5 and interning the result. It is only needed when initialization fails.
		char ch[] = "".toCharArray();

		char xorKey[] = { (char) 0x1D, (char) 0x35, (char) 0x1A, (char) 0x72, (char) 0x50 };
		for (int i = 0; i < ch.length; i++)
			ch[i] ^= xorKey[i % xorKey.length];
		return new String(ch).intern();
	}
}
