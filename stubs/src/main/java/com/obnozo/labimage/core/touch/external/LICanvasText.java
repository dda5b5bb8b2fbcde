// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/** A framed touch-coloured area with a text in its middle (e.g. a process card without a picture). */
public class LICanvasText extends Canvas {

	private String text;

	public LICanvasText(Composite parent, String text) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.text = text == null ? "" : text; //$NON-NLS-1$
		setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		setFont(JFaceResources.getHeaderFont());
		addPaintListener(e -> paint(e.gc));
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		gc.setLineWidth(2);
		gc.drawRectangle(area.x + 1, area.y + 1, area.width - 3, area.height - 3);
		gc.setFont(getFont());
		Point extent = gc.textExtent(text, SWT.DRAW_DELIMITER);
		gc.drawText(text, area.x + (area.width - extent.x) / 2, area.y + (area.height - extent.y) / 2,
				SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text; //$NON-NLS-1$
		redraw();
	}
}
