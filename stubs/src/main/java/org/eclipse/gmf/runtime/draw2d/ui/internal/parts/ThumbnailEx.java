// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.draw2d.ui.internal.parts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.parts.Thumbnail;

/**
 * A scaled-down picture of a source figure.
 */
public class ThumbnailEx extends Thumbnail {

	public ThumbnailEx() {
	}

	public ThumbnailEx(IFigure source) {
		super(source);
	}
}
