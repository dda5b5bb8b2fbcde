/*
 * A location request that adds an index, a count and a snapping flag. These are only stored and
 * returned, with 0 and false as defaults.
 */
package com.obnozo.labimage1d.edit.request;

import org.eclipse.gef.requests.LocationRequest;

public class LocationIndexRequest extends LocationRequest {

	private int index;

	private int count;

	/** The snapping. */
	private boolean snapping;

	public boolean isSnapping() {
		return snapping;
	}

	public void setSnapping(boolean snap) {
		this.snapping = snap;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
