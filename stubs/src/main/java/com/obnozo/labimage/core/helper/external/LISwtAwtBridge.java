// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

import ij.ImagePlus;

/** Converts images between AWT/ImageJ and SWT. */
public final class LISwtAwtBridge {

	private LISwtAwtBridge() {
	}

	/** A new SWT image (to be disposed by the caller) of the ImageJ image as it is displayed. */
	public static Image convertAWT_SWT(ImagePlus imagePlus) {
		if (imagePlus == null) {
			return null;
		}
		return convertAWT_SWT(imagePlus.getBufferedImage());
	}

	/** A new SWT image (to be disposed by the caller) of the AWT image. */
	public static Image convertAWT_SWT(java.awt.Image image) {
		if (image == null) {
			return null;
		}
		return new Image(LIHelperPlatform.getDisplay(), toImageData(toBufferedImage(image)));
	}

	/** The SWT image data of an AWT image, as 24-bit direct colour. */
	public static ImageData toImageData(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		PaletteData palette = new PaletteData(0xFF0000, 0x00FF00, 0x0000FF);
		ImageData data = new ImageData(width, height, 24, palette);
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			image.getRGB(0, y, width, 1, row, 0, width);
			for (int x = 0; x < width; x++) {
				data.setPixel(x, y, row[x] & 0xFFFFFF);
			}
		}
		return data;
	}

	/** An AWT RGB image of SWT image data. */
	public static BufferedImage toBufferedImage(ImageData data) {
		BufferedImage image = new BufferedImage(data.width, data.height, BufferedImage.TYPE_INT_RGB);
		PaletteData palette = data.palette;
		for (int y = 0; y < data.height; y++) {
			for (int x = 0; x < data.width; x++) {
				RGB rgb = palette.getRGB(data.getPixel(x, y));
				image.setRGB(x, y, (rgb.red << 16) | (rgb.green << 8) | rgb.blue);
			}
		}
		return image;
	}

	private static BufferedImage toBufferedImage(java.awt.Image image) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		BufferedImage buffered = new BufferedImage(Math.max(1, image.getWidth(null)),
				Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = buffered.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return buffered;
	}
}
