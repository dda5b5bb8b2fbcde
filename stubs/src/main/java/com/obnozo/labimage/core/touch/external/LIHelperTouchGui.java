// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colours and icons of the touch user interface. The icons are drawn (in the foreground colour
 * on a transparent ground) the first time they are asked for; colours and icons live as long as
 * the display.
 */
public final class LIHelperTouchGui {

	/** Edge of the icons in pixels. */
	public static final int ICON_SIZE = 64;

	private static final Map<COLOR, RGB> RGBS = new EnumMap<COLOR, RGB>(COLOR.class);
	static {
		RGBS.put(COLOR.BACKGROUND, new RGB(40, 44, 52));
		RGBS.put(COLOR.FOREGROUND, new RGB(236, 239, 244));
		RGBS.put(COLOR.SELECTION, new RGB(0, 122, 204));
	}

	private static final RGB TRANSPARENT = new RGB(255, 0, 255);

	private static final Map<COLOR, Color> COLORS = new EnumMap<COLOR, Color>(COLOR.class);
	private static final Map<IMAGE, Image> IMAGES = new EnumMap<IMAGE, Image>(IMAGE.class);

	private LIHelperTouchGui() {
	}

	private static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	/** @return the colour (made once per display) */
	public static synchronized Color getColor(COLOR color) {
		Color swtColor = COLORS.get(color);
		if (swtColor == null || swtColor.isDisposed()) {
			swtColor = new Color(display(), RGBS.get(color));
			COLORS.put(color, swtColor);
		}
		return swtColor;
	}

	/** @return the icon (drawn once per display) */
	public static synchronized Image getImage(IMAGE image) {
		Image icon = IMAGES.get(image);
		if (icon == null || icon.isDisposed()) {
			icon = draw(image);
			IMAGES.put(image, icon);
			final Image made = icon;
			display().disposeExec(made::dispose);
		}
		return icon;
	}

	private static Image draw(IMAGE kind) {
		Display display = display();
		Image canvas = new Image(display, ICON_SIZE, ICON_SIZE);
		GC gc = new GC(canvas);
		Color transparent = new Color(display, TRANSPARENT);
		try {
			gc.setBackground(transparent);
			gc.fillRectangle(0, 0, ICON_SIZE, ICON_SIZE);
			gc.setAntialias(SWT.OFF);
			gc.setForeground(getColor(COLOR.FOREGROUND));
			gc.setBackground(getColor(COLOR.FOREGROUND));
			gc.setLineWidth(4);
			paint(gc, kind);
		} finally {
			gc.dispose();
			transparent.dispose();
		}
		ImageData data = canvas.getImageData();
		canvas.dispose();
		data.transparentPixel = data.palette.getPixel(TRANSPARENT);
		return new Image(display, data);
	}

	private static void paint(GC gc, IMAGE kind) {
		int s = ICON_SIZE;
		int m = s / 2;
		switch (kind) {
		case UP:
			gc.fillPolygon(new int[] { m, 10, s - 10, s - 14, 10, s - 14 });
			break;
		case DOWN:
			gc.fillPolygon(new int[] { 10, 14, s - 10, 14, m, s - 10 });
			break;
		case LEFT:
			gc.fillPolygon(new int[] { 10, m, s - 14, 10, s - 14, s - 10 });
			break;
		case RIGHT:
			gc.fillPolygon(new int[] { 14, 10, s - 10, m, 14, s - 10 });
			break;
		case LEFT_CIRCLE:
			gc.drawOval(4, 4, s - 9, s - 9);
			gc.fillPolygon(new int[] { 16, m, s - 22, 18, s - 22, s - 18 });
			break;
		case RIGHT_CIRCLE:
			gc.drawOval(4, 4, s - 9, s - 9);
			gc.fillPolygon(new int[] { 22, 18, s - 16, m, 22, s - 18 });
			break;
		case PLUS_CIRCLE:
			gc.drawOval(4, 4, s - 9, s - 9);
			gc.drawLine(m, 16, m, s - 16);
			gc.drawLine(16, m, s - 16, m);
			break;
		case MINUS_CIRCLE:
			gc.drawOval(4, 4, s - 9, s - 9);
			gc.drawLine(16, m, s - 16, m);
			break;
		case NEW_PROJECT:
			drawDocument(gc, s);
			gc.drawLine(m, 22, m, s - 16);
			gc.drawLine(22, m + 3, s - 22, m + 3);
			break;
		case OPEN_PROJECT:
			gc.drawPolygon(new int[] { 6, 14, 24, 14, 30, 20, s - 6, 20, s - 6, s - 10, 6, s - 10 });
			gc.drawLine(6, 28, s - 6, 28);
			break;
		case REPORT:
			drawDocument(gc, s);
			for (int y = 20; y <= s - 16; y += 9) {
				gc.drawLine(20, y, s - 20, y);
			}
			break;
		case LIMS_EXPORT:
			gc.drawPolyline(new int[] { m - 4, 8, 8, 8, 8, s - 8, s - 24, s - 8, s - 24, m + 6 });
			gc.drawLine(24, s - 26, s - 10, 10);
			gc.fillPolygon(new int[] { s - 6, 6, s - 6, 26, s - 26, 6 });
			break;
		default:
			break;
		}
	}

	private static void drawDocument(GC gc, int s) {
		gc.drawPolygon(new int[] { 12, 6, s - 22, 6, s - 12, 16, s - 12, s - 6, 12, s - 6 });
	}
}
