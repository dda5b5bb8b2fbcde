package com.obnozo.labimage1d.edit.parts.policy.external;

import com.obnozo.labimage1d.edit.parts.policy.CreateMwLineAreaCommand;

import datamodel1d.MwLineArea;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

/**
 * MwLineArea Create Command
 */
public class LIMwLineCreateCommand extends CreateMwLineAreaCommand {

	/**
	 * Constructor
	 * @param req
	 */
	public LIMwLineCreateCommand(CreateElementRequest req) {
		super(req);
	}
	
	/**
	 * Create a MwLine
	 */
	@Override
	public MwLineArea createMwLineArea() {
		return super.createMwLineArea();
	}
	
	/**
	 * Create a new Element and return it
	 */
	@Override
	protected EObject doDefaultElementCreation() {
		return super.doDefaultElementCreation();
	}
	
	@Override
	protected void initMwLine(MwLineArea ioMwLine) {
		super.initMwLine(ioMwLine);
	}


}
