/*
 * A change-bounds request that BandResizeTracker fills with its drag state: a handle direction, an
 * anchor handle index, and from-center, snapping, constrained and resizing flags, all read back
 * through plain getters.
 */
package com.obnozo.labimage1d.edit.request;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class ResizeBoundsRequest extends ChangeBoundsRequest {

	private boolean isFromCenter;

	private boolean snapping;

	private boolean constrained;

	private boolean resizing;

	/**
	 * BandResizeTracker stores the raw handle index here. handleIndex instead receives the 0, 1 or
	 * -1 direction it derives from that index.
	 */
	private int anchorIndex;

	/** The handle index. */
	private int handleIndex;

	public int getHandleIndex() {
		return handleIndex;
	}

	public void setHandleIndex(int handleIndex) {
		this.handleIndex = handleIndex;
	}

	public boolean isResizing() {
		return resizing;
	}

	public void setResizing(boolean resize) {
		this.resizing = resize;
	}

	public void setSnapping(boolean snap) {
		this.snapping = snap;
	}

	public boolean isSnapping() {
		return snapping;
	}

	public void setAnchorIndex(int index) {
		anchorIndex = index;
	}

	public int getAnchorIndex() {
		return anchorIndex;
	}

	public void setFromCenter(boolean fromCenter) {
		this.isFromCenter = fromCenter;
	}

	public boolean isFromCenter() {
		return isFromCenter;
	}

	public void setConstrained(boolean constrained) {
		this.constrained = constrained;
	}

	public boolean isConstrained() {
		return constrained;
	}

	/**
	 * A static switch shared by every instance; while it is true, each EditPartLocationRequest
	 * constructor increments Activator.sentinel.
	 */
	public static boolean instrumented = false;
}
