/*
 * Creates an RfLine1dArea in the rfLines list of the Roi1dArea behind the create request, then
 * names it with a running number and gives it a default rf value. The container is resolved from a
 * notation View when needed.
 */
package com.obnozo.labimage1d.edit.parts.policy;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage1d.external.Messages;

import datamodel1d.Datamodel1dFactory;
import datamodel1d.Datamodel1dPackage;
import datamodel1d.RfLine1dArea;
import datamodel1d.Roi1dArea;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class CreateRfLine1dAreaCommand extends CreateElementCommand 
{

	private static final String logMessage;
	// decode the encrypted string constant
	static {
		String str = ""; 
		char[] chars = str.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] = (char)(chars[i]^((i%5)==0?100:(i%5)==1?123:(i%5)==2?21:(i%5)==3?16:88));
			i++;
		}
		logMessage = new String(chars).intern();
	}

	public CreateRfLine1dAreaCommand(CreateElementRequest req) {
		super(req);
	}

	@Override
	protected EObject getElementToEdit() {
		EObject container = ((CreateElementRequest) getRequest()).getContainer();

		// A diagram View is replaced by its semantic element so that the Roi1dArea cast in
		// doDefaultElementCreation works.
		if(container instanceof View) {
			container = ((View) container).getElement();
		}

		return container;
	}

	@Override
	protected EClass getEClassToEdit() {
		return Datamodel1dPackage.eINSTANCE.getRoi1dArea();
	}

	protected RfLine1dArea createRfLine1dArea() {
		return Datamodel1dFactory.eINSTANCE.createRfLine1dArea();
	}

	@Override
	protected EObject doDefaultElementCreation() {
		RfLine1dArea rfLine = createRfLine1dArea();

		((Roi1dArea)getElementToEdit()).getRfLines().add(rfLine);

		// Initialization follows the add, so the count in initRfLine already includes this line.
		initRfLine(rfLine);

		return rfLine;
	}

	protected void initRfLine(RfLine1dArea rfLine) {

		try {

			// set the standard name
			int rfLineCount= ((Roi1dArea)getElementToEdit()).getRfLines().size();
			// The suffix is the list size after adding; for example, two existing rf lines give
			// the new one the message text followed by 3.
			rfLine.setName(Messages.ElementType_rfLine+rfLineCount);

			// set the standard rf value
			rfLine.setRfValue(-1.0);
			
		}
		catch(RuntimeException e)
		{
			// Errors are logged only; the new line remains in the list.
			LIHelperLabImage.logError(logMessage, e);
		}
	}
}
