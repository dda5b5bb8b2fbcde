// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.plot3d.external;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.ui.part.Page;

/**
 * Page of the 3-D plot view for one editor: the grey values of the work image as a surface over the image plane
 * (height = grey value), seen from an angle that a scale turns. Each grid point is coloured with the display image,
 * so the plot looks like the image the editor shows.
 */
public class LIPlot3DPage extends Page {

	/** Number of grid points along the longer image side. */
	private static final int GRID = 80;

	private final ImagePlus heightImage;
	private final ImagePlus colorImage;
	private Composite control;
	private Canvas canvas;
	private Scale rotation;
	private float[][] heights;
	private int[][] colors;

	/**
	 * @param heightImage the image whose grey values give the heights (the work image)
	 * @param colorImage the image that colours the surface (the display image)
	 */
	public LIPlot3DPage(ImagePlus heightImage, ImagePlus colorImage) {
		this.heightImage = heightImage;
		this.colorImage = colorImage != null ? colorImage : heightImage;
	}

	@Override
	public void createControl(Composite parent) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, false));
		canvas = new Canvas(control, SWT.DOUBLE_BUFFERED);
		canvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		canvas.addPaintListener(event -> paint(event.gc, canvas.getClientArea()));
		rotation = new Scale(control, SWT.HORIZONTAL);
		rotation.setMinimum(0);
		rotation.setMaximum(359);
		rotation.setSelection(30);
		rotation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		rotation.addListener(SWT.Selection, event -> canvas.redraw());
		sample();
	}

	/** Samples the images on a grid: heights normalised to 0..1, colours as RGB. */
	private void sample() {
		if (heightImage == null || heightImage.getProcessor() == null) {
			return;
		}
		ImageProcessor ip = heightImage.getProcessor();
		ImageProcessor cp = colorImage.getProcessor().getWidth() == ip.getWidth()
				&& colorImage.getProcessor().getHeight() == ip.getHeight() ? colorImage.getProcessor() : ip;
		int width = ip.getWidth();
		int height = ip.getHeight();
		int step = Math.max(1, Math.max(width, height) / GRID);
		int nx = width / step;
		int ny = height / step;
		heights = new float[ny][nx];
		colors = new int[ny][nx];
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int j = 0; j < ny; j++) {
			for (int i = 0; i < nx; i++) {
				double v = ip.getPixelValue(i * step, j * step);
				heights[j][i] = (float) v;
				min = Math.min(min, v);
				max = Math.max(max, v);
				colors[j][i] = colorAt(cp, i * step, j * step);
			}
		}
		double range = Math.max(1e-9, max - min);
		for (float[] row : heights) {
			for (int i = 0; i < row.length; i++) {
				row[i] = (float) ((row[i] - min) / range);
			}
		}
	}

	/** @return the RGB colour of a pixel as the image is displayed */
	private static int colorAt(ImageProcessor cp, int x, int y) {
		if (cp.getBitDepth() == 24) {
			return cp.get(x, y) & 0xffffff;
		}
		if (cp.getBitDepth() == 8) {
			return cp.getColorModel().getRGB(cp.get(x, y)) & 0xffffff;
		}
		int grey = (int) (255 * (cp.getPixelValue(x, y) - cp.getMin()) / Math.max(1e-9, cp.getMax() - cp.getMin()));
		grey = Math.max(0, Math.min(255, grey));
		return (grey << 16) | (grey << 8) | grey;
	}

	/** Draws the surface row by row from back to front, each grid line in the colour of its start point. */
	private void paint(GC gc, Rectangle area) {
		if (heights == null || heights.length < 2 || heights[0].length < 2) {
			return;
		}
		int ny = heights.length;
		int nx = heights[0].length;
		double angle = Math.toRadians(rotation.getSelection());
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double scale = Math.min(area.width, area.height) / (1.6 * Math.max(nx, ny));
		double zScale = area.height * 0.3;
		int cx = area.x + area.width / 2;
		int cy = area.y + (int) (area.height * 0.6);
		int[][] px = new int[ny][nx];
		int[][] py = new int[ny][nx];
		for (int j = 0; j < ny; j++) {
			for (int i = 0; i < nx; i++) {
				double x = i - nx / 2.0;
				double y = j - ny / 2.0;
				double rx = x * cos - y * sin;
				double ry = x * sin + y * cos;
				px[j][i] = cx + (int) (rx * scale);
				py[j][i] = cy + (int) (ry * scale * 0.5 - heights[j][i] * zScale);
			}
		}
		gc.setAntialias(SWT.ON);
		for (int j = 0; j < ny; j++) {
			for (int i = 0; i < nx; i++) {
				int rgb = colors[j][i];
				org.eclipse.swt.graphics.Color color = new org.eclipse.swt.graphics.Color(gc.getDevice(),
						(rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
				gc.setForeground(color);
				if (i + 1 < nx) {
					gc.drawLine(px[j][i], py[j][i], px[j][i + 1], py[j][i + 1]);
				}
				if (j + 1 < ny) {
					gc.drawLine(px[j][i], py[j][i], px[j + 1][i], py[j + 1][i]);
				}
				color.dispose();
			}
		}
	}

	@Override
	public Control getControl() {
		return control;
	}

	@Override
	public void setFocus() {
		if (canvas != null && !canvas.isDisposed()) {
			canvas.setFocus();
		}
	}
}
