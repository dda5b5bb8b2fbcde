/*
 * SWT event carrying a list of lanes; its TYPE number is the class hash code, under which
 * listeners register for it.
 */
package com.obnozo.labimage1d.dendrogram;

import datamodel1d.Lane1dArea;

import java.util.List;

import org.eclipse.swt.widgets.Event;

public class LaneSelectionEvent extends Event {

	public static final int TYPE = LaneSelectionEvent.class.hashCode();
	
	private List<Lane1dArea> lanes;
	
	public LaneSelectionEvent(List<Lane1dArea> lanes) {
		this.lanes = lanes;
	}
	
	public List<Lane1dArea> getLanes() {
		return lanes;
	}
}
