// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

import ij.ImagePlus;

/** Takes a picture of what an SWT control shows. */
public final class LICanvasToImage {

	private LICanvasToImage() {
	}

	/** An RGB ImageJ image of the control's client area as it is painted now. */
	public static ImagePlus canvasToImage(Control control) {
		Point size = control.getSize();
		int width = Math.max(1, size.x);
		int height = Math.max(1, size.y);
		Image image = new Image(control.getDisplay(), width, height);
		GC gc = new GC(control);
		try {
			gc.copyArea(image, 0, 0);
			return new ImagePlus("", LISwtAwtBridge.toBufferedImage(image.getImageData())); //$NON-NLS-1$
		} finally {
			gc.dispose();
			image.dispose();
		}
	}
}
