/*
 * Stops the two embedded AWT frames from outliving the SWT composite they are attached to, by
 * scheduling their disposal when that composite is disposed.
 */
package com.obnozo.labimage1d.dendrogram;

import java.awt.EventQueue;
import java.awt.Frame;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FrameDisposeListener implements DisposeListener {
	final ImageDendrogramComposite owner;
	private final Frame frameDendrogram;
	private final Frame frameImages;
	FrameDisposeListener(ImageDendrogramComposite composite, Frame first, Frame second) {
		owner = composite;
		frameDendrogram = first;
		frameImages = second;
	}
	public void widgetDisposed(DisposeEvent event) {
		// Queues the disposal on the AWT event dispatch thread instead of running it on the SWT
		// thread that delivers this event.
		EventQueue.invokeLater(new FrameDisposeTask(this, frameDendrogram, frameImages));
	}
}
