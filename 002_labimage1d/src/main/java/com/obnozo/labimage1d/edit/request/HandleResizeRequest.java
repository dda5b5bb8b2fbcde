/*
 * A change-bounds request with a resizing flag and a handle index, kept as the setters give them
 * and defaulting to false and 0.
 */
package com.obnozo.labimage1d.edit.request;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class HandleResizeRequest extends ChangeBoundsRequest {

	/** The resizing. */
	private boolean resizing;

	/** The handle index. */
	private int handleIndex;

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

}
