/*
 * Exposes the lane-creation command in an external package; every override here calls straight
 * through to CreateLane1dAreaCommand, so creating and initialising a lane behave exactly as in
 * that parent.
 */
package com.obnozo.labimage1d.edit.parts.policy.external;

import com.obnozo.labimage1d.edit.parts.policy.CreateLane1dAreaCommand;

import datamodel1d.Lane1dArea;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

public class LILaneCreateCommand extends CreateLane1dAreaCommand {

	/**
	 * Constructor
	 */
	public LILaneCreateCommand(CreateElementRequest req) {
		super(req);
	}

	
	/**
	 * Create a Lane
	 */
	@Override
	public Lane1dArea createLane1dArea() {
		return super.createLane1dArea();
	}
	
	/**
	 * Create a new Element and return it
	 */
	@Override
	protected EObject doDefaultElementCreation() {
		return super.doDefaultElementCreation();
	}
	
	/**
	 * Hook for setting up each new lane; it adds no setup beyond what the parent does.
	 */
	@Override
	protected void initLane(Lane1dArea lane) {
		super.initLane(lane);
	}
}
