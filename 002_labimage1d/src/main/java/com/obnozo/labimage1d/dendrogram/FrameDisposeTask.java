/*
 * Runnable queued by the dispose listener that disposes the dendrogram frame and then the lane
 * image frame. A frame passed as null is skipped, so either frame may be absent.
 */
package com.obnozo.labimage1d.dendrogram;

import java.awt.Frame;

class FrameDisposeTask implements Runnable {
	final FrameDisposeListener owner;
	private final Frame frameDendrogram;
	private final Frame frameImages;
	FrameDisposeTask(FrameDisposeListener owner, Frame first, Frame second) {
		this.owner = owner;
		frameDendrogram = first;
		frameImages = second;
	}
	public void run() {
		if (frameDendrogram != null) {
			frameDendrogram.dispose();
		}
		if (frameImages != null) {
			frameImages.dispose();
		}
	}
}
