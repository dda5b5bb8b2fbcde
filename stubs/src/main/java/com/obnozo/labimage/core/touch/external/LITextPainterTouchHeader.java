// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.swt.graphics.GC;

/** Paints the header cells of touch tables: bold text in the touch colours. */
public class LITextPainterTouchHeader extends TextPainter {

	public LITextPainterTouchHeader(boolean wrapText, boolean paintBg) {
		super(wrapText, paintBg);
	}

	public LITextPainterTouchHeader(boolean wrapText, boolean paintBg, int spacing) {
		super(wrapText, paintBg, spacing);
	}

	@Override
	public void setupGCFromConfig(GC gc, IStyle cellStyle) {
		super.setupGCFromConfig(gc, cellStyle);
		gc.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		gc.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		gc.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
	}
}
