// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A large button for touch screens, drawn in the touch colours with an icon or a text. With the
 * style {@link SWT#TOGGLE} it keeps a pressed state that each tap switches (before the tap's
 * mouse listeners run). Its size is the icon's (or text's) unless it is set to follow the screen
 * ({@link #setCalculateSize}): then its height is a share of the screen height and its width a
 * multiple of its height.
 */
public class LIButtonTouch extends Canvas {

	private static final int PADDING = 8;

	private final Image image;
	private final String text;
	private final boolean toggle;
	private boolean selection;
	private boolean pressed;
	private boolean calculateSize;
	private float ratioWidthToHeight = 1f;
	private float ratioSizeToScreen = 0.08f;

	public LIButtonTouch(Composite parent, Image image) {
		this(parent, image, null, SWT.PUSH);
	}

	public LIButtonTouch(Composite parent, Image image, int style) {
		this(parent, image, null, style);
	}

	public LIButtonTouch(Composite parent, String text) {
		this(parent, null, text, SWT.PUSH);
	}

	public LIButtonTouch(Composite parent, String text, int style) {
		this(parent, null, text, style);
	}

	private LIButtonTouch(Composite parent, Image image, String text, int style) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.image = image;
		this.text = text;
		this.toggle = (style & SWT.TOGGLE) != 0;
		setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		addPaintListener(e -> paint(e.gc));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				pressed = true;
				redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
				pressed = false;
				if (toggle) {
					selection = !selection;
				}
				redraw();
			}
		});
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		boolean highlighted = pressed || selection;
		gc.setBackground(LIHelperTouchGui.getColor(highlighted ? COLOR.SELECTION : COLOR.BACKGROUND));
		gc.fillRectangle(area);
		gc.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		if (toggle || text != null) {
			gc.drawRectangle(area.x, area.y, area.width - 1, area.height - 1);
		}
		if (!isEnabled()) {
			gc.setAlpha(100);
		}
		if (image != null && !image.isDisposed()) {
			Rectangle bounds = image.getBounds();
			int available = Math.max(1, Math.min(area.width, area.height) - PADDING);
			double scale = Math.min(1.0, Math.min((double) available / bounds.width, (double) available / bounds.height));
			if (calculateSize) {
				scale = Math.min((double) available / bounds.width, (double) available / bounds.height);
			}
			int width = (int) Math.round(bounds.width * scale);
			int height = (int) Math.round(bounds.height * scale);
			gc.drawImage(image, 0, 0, bounds.width, bounds.height, area.x + (area.width - width) / 2,
					area.y + (area.height - height) / 2, width, height);
		}
		if (text != null) {
			Point extent = gc.textExtent(text);
			gc.drawText(text, area.x + (area.width - extent.x) / 2, area.y + (area.height - extent.y) / 2, true);
		}
		gc.setAlpha(255);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width;
		int height;
		if (calculateSize) {
			height = Math.max(1, Math.round(getDisplay().getBounds().height * ratioSizeToScreen));
			width = Math.max(1, Math.round(height * ratioWidthToHeight));
		} else if (image != null && !image.isDisposed()) {
			width = image.getBounds().width + PADDING;
			height = image.getBounds().height + PADDING;
		} else {
			GC gc = new GC(this);
			Point extent = gc.textExtent(text == null ? "" : text); //$NON-NLS-1$
			gc.dispose();
			width = extent.x + 4 * PADDING;
			height = extent.y + 2 * PADDING;
		}
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	/** @return whether a toggle button is pressed */
	public boolean getSelection() {
		return selection;
	}

	public void setSelection(boolean selection) {
		this.selection = selection;
		redraw();
	}

	/** Width of the button as a multiple of its height (when the size follows the screen). */
	public void setRatioButtonWidthToHeight(float ratio) {
		this.ratioWidthToHeight = ratio;
	}

	/** Height of the button as a share of the screen height (when the size follows the screen). */
	public void setRatioButtonSizeToScreen(float ratio) {
		this.ratioSizeToScreen = ratio;
	}

	/** Lets the size follow the screen (see the class comment). */
	public void setCalculateSize(boolean calculateSize) {
		this.calculateSize = calculateSize;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}
}
