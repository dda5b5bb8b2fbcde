/*
 * Creates an MwLineArea, appends it to the mwLines list of the Roi1dArea behind the create
 * request, and gives it a standard name. The container is unwrapped from a notation View when
 * needed.
 */
package com.obnozo.labimage1d.edit.parts.policy;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.MwLineArea;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class CreateMwLineAreaCommand extends CreateElementCommand 
{
	private static final String logMessage;
	// decode the encrypted string constant
	static {
		String str = ""; 
		char[] chars = str.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] = (char)(chars[i]^((i%5)==0?6:(i%5)==1?93:(i%5)==2?74:(i%5)==3?41:67));
			i++;
		}
		logMessage = new String(chars).intern();
	}

	public CreateMwLineAreaCommand(CreateElementRequest req) {
		super(req);
	}

	@Override
	protected EObject getElementToEdit() {
		EObject container = ((CreateElementRequest) getRequest()).getContainer();

		// Unwrapping turns a diagram View into its semantic element, so the cast to Roi1dArea in
		// doDefaultElementCreation sees a model object.
		if(container instanceof View) {
			container = ((View) container).getElement();
		}

		return container;
	}

	@Override
	protected EClass getEClassToEdit() {
		return Datamodel1dPackage.eINSTANCE.getRoi1dArea();
	}

	protected MwLineArea createMwLineArea() {
		return Datamodel1dFactory.eINSTANCE.createMwLineArea();
	}

	@Override
	protected EObject doDefaultElementCreation() {
		MwLineArea mwLine = createMwLineArea();

		((Roi1dArea)getElementToEdit()).getMwLines().add(mwLine);
		// Runs after the add so the line is already contained when it is named.
		initMwLine(mwLine);

		return mwLine;
	}

	protected void initMwLine(MwLineArea mwLine) {
		try {
			// set the standard name
			mwLine.setName(Messages.NodeEditPartRoi1D_mwLineStandardName);
		}
		catch(RuntimeException e)
		{
			// A failure is logged and swallowed; the line stays added.
			LIHelperLabImage.logError(logMessage, e);
		}
	}
}
