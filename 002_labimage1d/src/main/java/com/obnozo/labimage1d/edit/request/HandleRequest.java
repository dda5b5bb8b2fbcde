/*
 * A change-bounds request that adds a resizing flag, a handle index and a snapping flag. Each
 * getter returns what its setter last stored, or false or 0 before any call.
 */
package com.obnozo.labimage1d.edit.request;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class HandleRequest extends ChangeBoundsRequest {

	/** The resizing. */
	private boolean resizing;

	/** The handle index. */
	private int handleIndex;

	/** The snapping. */
	private boolean snapping;

	public boolean isResizing() {
		return resizing;
	}

	public void setResizing(boolean resizing) {
		this.resizing = resizing;
	}

	public void setHandleIndex(int index) {
		handleIndex = index;
	}

	public int getHandleIndex() {
		return handleIndex;
	}

	public void setSnapping(boolean snap) {
		this.snapping = snap;
	}

	public boolean isSnapping() {
		return snapping;
	}

}
