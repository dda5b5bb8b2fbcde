// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A node figure with a default size, used as its preferred size when it has no layout of its own.
 */
public class DefaultSizeNodeFigure extends NodeFigure {

	private Dimension defaultSize = new Dimension(100, 100);

	public DefaultSizeNodeFigure(Dimension defaultSize) {
		setDefaultSize(defaultSize);
	}

	public DefaultSizeNodeFigure(int width, int height) {
		this(new Dimension(width, height));
	}

	public Dimension getDefaultSize() {
		return defaultSize;
	}

	public void setDefaultSize(Dimension size) {
		this.defaultSize = size.getCopy();
	}

	public void setDefaultSize(int width, int height) {
		setDefaultSize(new Dimension(width, height));
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		if (getLayoutManager() != null) {
			Dimension d = super.getPreferredSize(wHint, hHint);
			return new Dimension(Math.max(d.width, defaultSize.width), Math.max(d.height, defaultSize.height));
		}
		return defaultSize.getCopy();
	}
}
