// Stand-in for the JasperAssistant SWT report viewer (not served), written from its callers, on JasperReports 4.0.2.
package com.jasperassistant.designer.viewer;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;

/**
 * Shows one page of a JasperPrint at a time on an SWT canvas; the page is drawn by JasperReports' print manager.
 * A click on a hyperlink of the page is passed to the hyperlink listeners.
 */
public class ReportViewer {

	public static final int ZOOM_MODE_NONE = 0;
	public static final int ZOOM_MODE_FIT_WIDTH = 1;
	public static final int ZOOM_MODE_FIT_HEIGHT = 2;
	public static final int ZOOM_MODE_FIT_PAGE = 3;

	private final int style;
	private final List<IHyperlinkListener> hyperlinkListeners = new ArrayList<IHyperlinkListener>();
	private JasperPrint document;
	private int pageIndex;
	private int zoomMode = ZOOM_MODE_NONE;
	private Canvas canvas;
	private Image pageImage;
	private int imagePage = -1;
	private float imageZoom;
	private Point origin = new Point(0, 0);

	public ReportViewer(int style) {
		this.style = style;
	}

	public Control createControl(Composite parent) {
		canvas = new Canvas(parent, style | SWT.DOUBLE_BUFFERED) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				if (getPageCount() == 0) {
					return super.computeSize(wHint, hHint, changed);
				}
				Composite area = getParent().getParent() != null ? getParent().getParent() : getParent();
				Rectangle available = area.getClientArea();
				float zoom = zoomFor(wHint != SWT.DEFAULT ? wHint : available.width, hHint != SWT.DEFAULT ? hHint : available.height);
				return new Point(Math.round(document.getPageWidth() * zoom), Math.round(document.getPageHeight() * zoom));
			}
		};
		canvas.addPaintListener(e -> paint(e.gc));
		canvas.addDisposeListener(e -> disposeImage());
		canvas.addMouseListener(new MouseAdapter() {
			private int downX;
			private int downY;

			@Override
			public void mouseDown(MouseEvent e) {
				downX = e.x;
				downY = e.y;
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (e.button == 1 && e.x == downX && e.y == downY) {
					JRPrintHyperlink link = findHyperlink(e.x, e.y);
					if (link != null) {
						for (IHyperlinkListener l : new ArrayList<IHyperlinkListener>(hyperlinkListeners)) {
							l.linkActivated(ReportViewer.this, link);
						}
					}
				}
			}
		});
		return canvas;
	}

	public Control getControl() {
		return canvas;
	}

	public void setDocument(JasperPrint document) {
		this.document = document;
		pageIndex = 0;
		refresh();
	}

	public JasperPrint getDocument() {
		return document;
	}

	public int getPageCount() {
		return document == null || document.getPages() == null ? 0 : document.getPages().size();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/** Shows the page of the index; an index outside the document is ignored. */
	public void setPageIndex(int index) {
		if (index >= 0 && index < getPageCount() && index != pageIndex) {
			pageIndex = index;
			refresh();
		}
	}

	public int getZoomMode() {
		return zoomMode;
	}

	public void setZoomMode(int mode) {
		if (mode != zoomMode) {
			zoomMode = mode;
			refresh();
		}
	}

	public void addHyperlinkListener(IHyperlinkListener listener) {
		hyperlinkListeners.add(listener);
	}

	public void removeHyperlinkListener(IHyperlinkListener listener) {
		hyperlinkListeners.remove(listener);
	}

	private void refresh() {
		if (canvas != null && !canvas.isDisposed()) {
			canvas.redraw();
		}
	}

	private float zoomFor(int width, int height) {
		float w = width > 0 ? (float) width / document.getPageWidth() : 1f;
		float h = height > 0 ? (float) height / document.getPageHeight() : 1f;
		switch (zoomMode) {
		case ZOOM_MODE_FIT_WIDTH:
			return w;
		case ZOOM_MODE_FIT_HEIGHT:
			return h;
		case ZOOM_MODE_FIT_PAGE:
			return Math.min(w, h);
		default:
			return 1f;
		}
	}

	private void paint(org.eclipse.swt.graphics.GC gc) {
		if (getPageCount() == 0) {
			return;
		}
		Rectangle area = canvas.getClientArea();
		float zoom = zoomFor(area.width, area.height);
		if (pageImage == null || imagePage != pageIndex || imageZoom != zoom) {
			disposeImage();
			try {
				pageImage = toSwtImage(JasperPrintManager.printPageToImage(document, pageIndex, zoom));
			} catch (JRException e) {
				return;
			}
			imagePage = pageIndex;
			imageZoom = zoom;
		}
		Rectangle bounds = pageImage.getBounds();
		origin = new Point(Math.max(0, (area.width - bounds.width) / 2), Math.max(0, (area.height - bounds.height) / 2));
		gc.drawImage(pageImage, origin.x, origin.y);
	}

	private Image toSwtImage(java.awt.Image image) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(image, 0, 0, null);
		ImageData data = new ImageData(w, h, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			rgb.getRGB(0, y, w, 1, row, 0, w);
			data.setPixels(0, y, w, row, 0);
		}
		return new Image(canvas.getDisplay(), data);
	}

	private void disposeImage() {
		if (pageImage != null) {
			pageImage.dispose();
			pageImage = null;
		}
	}

	private JRPrintHyperlink findHyperlink(int x, int y) {
		if (getPageCount() == 0 || imageZoom <= 0) {
			return null;
		}
		JRPrintPage page = (JRPrintPage) document.getPages().get(pageIndex);
		return findHyperlink(page.getElements(), (x - origin.x) / imageZoom, (y - origin.y) / imageZoom);
	}

	/** @return the topmost hyperlink element at the point of the page (elements later in the list lie on top) */
	private static JRPrintHyperlink findHyperlink(List<?> elements, float x, float y) {
		for (int i = elements.size() - 1; i >= 0; i--) {
			JRPrintElement e = (JRPrintElement) elements.get(i);
			if (x < e.getX() || y < e.getY() || x >= e.getX() + e.getWidth() || y >= e.getY() + e.getHeight()) {
				continue;
			}
			if (e instanceof JRPrintFrame) {
				JRPrintHyperlink inner = findHyperlink(((JRPrintFrame) e).getElements(), x - e.getX(), y - e.getY());
				if (inner != null) {
					return inner;
				}
			}
			if (e instanceof JRPrintHyperlink) {
				HyperlinkTypeEnum type = ((JRPrintHyperlink) e).getHyperlinkTypeValue();
				if (type != null && type != HyperlinkTypeEnum.NONE && type != HyperlinkTypeEnum.NULL) {
					return (JRPrintHyperlink) e;
				}
			}
		}
		return null;
	}
}
