// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import ij.ImagePlus;
import ij.process.ImageProcessor;

/**
 * A canvas that shows an image fitted into its area (centred, keeping the aspect ratio) and lets
 * the subclass draw on it in image coordinates ({@link #drawElements}); a tap is handed to
 * {@link #handleTouch} in image coordinates. The image is the subclass's display image, converted
 * again whenever it or its display range changed, unless one is set with {@link #setImage}.
 */
public abstract class LIAbstractCanvasSwtTouch extends Canvas {

	private Image image;
	private boolean ownImage;
	private Object[] convertedKey;
	private double scale = 1.0;
	private int offsetX;
	private int offsetY;

	public LIAbstractCanvasSwtTouch(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		addPaintListener(this::paint);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if (e.button == 1) {
					handleTouch(toImage(e.x, e.y));
				}
			}
		});
		addDisposeListener(e -> disposeImage());
	}

	/** @return the image to show, or null */
	protected abstract ImagePlus getDisplayImage();

	/** Draws on the shown image; the graphics context works in image coordinates. */
	protected void drawElements(PaintEvent pe) {
	}

	/** A tap at the point (in image coordinates). */
	public void handleTouch(Point point) {
	}

	/** Shows this image instead of the display image (null: the display image again). */
	protected void setImage(Image image) {
		disposeImage();
		this.image = image;
		this.ownImage = false;
		this.convertedKey = null;
		redraw();
	}

	private void disposeImage() {
		if (ownImage && image != null && !image.isDisposed()) {
			image.dispose();
		}
		image = null;
		ownImage = false;
	}

	/** @return the image shown now, converting the display image when it changed */
	private Image currentImage() {
		if (image != null && !ownImage) {
			return image;
		}
		ImagePlus display = getDisplayImage();
		if (display == null || display.getProcessor() == null) {
			disposeImage();
			convertedKey = null;
			return null;
		}
		ImageProcessor processor = display.getProcessor();
		Object[] key = { display, processor, processor.getPixels(), processor.getMin(), processor.getMax(),
				display.getWidth(), display.getHeight() };
		if (image == null || image.isDisposed() || !java.util.Arrays.equals(key, convertedKey)) {
			disposeImage();
			image = LISwtAwtBridge.convertAWT_SWT(display);
			ownImage = true;
			convertedKey = key;
		}
		return image;
	}

	private void paint(PaintEvent e) {
		Image shown = currentImage();
		if (shown == null || shown.isDisposed()) {
			return;
		}
		Rectangle area = getClientArea();
		Rectangle bounds = shown.getBounds();
		if (bounds.width <= 0 || bounds.height <= 0 || area.width <= 0 || area.height <= 0) {
			return;
		}
		scale = Math.min((double) area.width / bounds.width, (double) area.height / bounds.height);
		int width = (int) Math.round(bounds.width * scale);
		int height = (int) Math.round(bounds.height * scale);
		offsetX = area.x + (area.width - width) / 2;
		offsetY = area.y + (area.height - height) / 2;
		e.gc.drawImage(shown, 0, 0, bounds.width, bounds.height, offsetX, offsetY, width, height);

		Transform transform = new Transform(e.gc.getDevice());
		try {
			transform.translate(offsetX, offsetY);
			transform.scale((float) scale, (float) scale);
			e.gc.setTransform(transform);
			e.gc.setLineWidth(Math.max(1, (int) Math.round(1 / scale)));
			drawElements(e);
		} finally {
			e.gc.setTransform(null);
			transform.dispose();
		}
	}

	/** @return the image point under a point of the canvas */
	protected Point toImage(int x, int y) {
		return new Point((int) Math.floor((x - offsetX) / scale), (int) Math.floor((y - offsetY) / scale));
	}
}
