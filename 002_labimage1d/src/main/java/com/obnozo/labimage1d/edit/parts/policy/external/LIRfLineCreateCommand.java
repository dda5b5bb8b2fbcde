/*
 * Subclasses the RfLine1dArea creation command for an external package; each override, including
 * the protected factory and initRfLine, passes its arguments to the superclass and returns its
 * result unchanged, so behaviour matches CreateRfLine1dAreaCommand.
 */
package com.obnozo.labimage1d.edit.parts.policy.external;

import com.obnozo.labimage1d.edit.parts.policy.CreateRfLine1dAreaCommand;

import datamodel1d.RfLine1dArea;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

public class LIRfLineCreateCommand extends CreateRfLine1dAreaCommand{
	
	/**
	 * Constructor
	 */
	public LIRfLineCreateCommand(CreateElementRequest req) {
		super(req);
	}

	
	/**
	 * Create a RfLine
	 */
	@Override
	protected RfLine1dArea createRfLine1dArea() {
		// Stays protected here, unlike the public lane factory.
		return super.createRfLine1dArea();
	}
	
	/**
	 * Create a new Element and return it
	 */
	@Override
	protected EObject doDefaultElementCreation() {
		return super.doDefaultElementCreation();
	}
	
	@Override
	protected void initRfLine(RfLine1dArea rfline){
		super.initRfLine(rfline);
	}

}
