/*
 * Wraps a 1D band area so it can be passed around as one object, and shows it by the name of the
 * lane that contains it.
 */
package com.obnozo.labimage1d.pc.custom.nhd.smartproteinlayer;

import datamodel1d.Band1dArea;
import datamodel1d.Lane1dArea;

class BandAreaWrapper implements Comparable<Band1dArea> {
	private final Band1dArea band;
	public BandAreaWrapper(Band1dArea band) {
		this.band = band;
	}
	
	@Override
	public int compareTo(Band1dArea area) {
		return 1;
	}
	
	public Band1dArea getBand() {
		return band;
	}
	
	@Override
	public String toString() {
		// The band's container is cast to Lane1dArea, so a band must sit directly inside a lane; a
		// null band falls back to Object's default text.
		if((this.band != null)) {
			return (((Lane1dArea)this.band.eContainer()).getName());
		} else { 
			return super.toString();
		}
	}
	
}
