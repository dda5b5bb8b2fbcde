// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import ij.ImagePlus;
import ij.io.FileSaver;

/** Saves an ImageJ image to a file in one of the image export types. */
public class LIExportImagePlus {

	/** The export types: [0] file-dialog filter patterns, [1] their names; same order. */
	public static final String[][] fileTypes = {
			{ "*.tif", "*.png", "*.jpg", "*.bmp", "*.gif" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			{ "TIFF", "PNG", "JPEG", "BMP", "GIF" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** Index of the default export type (TIFF, which keeps the bit depth). */
	public static final int DEFAULT_TYPE = 0;

	private static final Logger LOGGER = Logger.getLogger(LIExportImagePlus.class.getName());

	private final ImagePlus imagePlus;

	public LIExportImagePlus(ImagePlus imagePlus) {
		this.imagePlus = imagePlus;
	}

	/**
	 * Saves the image in the given export type. The type's extension is added to the file
	 * name when it does not end with it.
	 * @param file the target file
	 * @param type index into {@link #fileTypes}; other values mean the default type
	 * @return the file written, or null if nothing was written
	 */
	public File doSave(File file, int type) {
		if (imagePlus == null || file == null) {
			return null;
		}
		int t = type >= 0 && type < fileTypes[0].length ? type : DEFAULT_TYPE;
		String extension = extension(t);
		File target = file.getName().toLowerCase().endsWith(extension) ? file
				: new File(file.getPath() + extension);
		FileSaver saver = new FileSaver(imagePlus);
		String path = target.getPath();
		boolean saved;
		switch (t) {
		case 1:
			saved = saver.saveAsPng(path);
			break;
		case 2:
			saved = saver.saveAsJpeg(path);
			break;
		case 3:
			saved = saver.saveAsBmp(path);
			break;
		case 4:
			saved = saver.saveAsGif(path);
			break;
		default:
			saved = saver.saveAsTiff(path);
			break;
		}
		return saved ? target : null;
	}

	/** Saves the image as a temporary file of the default type and returns it as the one file of an array, or null. */
	public File[] doSaveTempFiles() {
		File file = doSaveTemp();
		return file == null ? null : new File[] { file };
	}

	/** Puts the image on the clipboard, on the UI thread; without an image nothing. */
	public void doCopyToClipboard() {
		if (imagePlus == null) {
			return;
		}
		ImageData data = LISwtAwtBridge.toImageData(imagePlus.getBufferedImage());
		Display display = LIHelperPlatform.getDisplay();
		display.syncExec(() -> {
			Clipboard clipboard = new Clipboard(display);
			try {
				clipboard.setContents(new Object[] { data }, new Transfer[] { ImageTransfer.getInstance() });
			} finally {
				clipboard.dispose();
			}
		});
	}

	/** Saves the image as a temporary file of the default type and returns it, or null. */
	public File doSaveTemp() {
		try {
			File temp = File.createTempFile("export", extension(DEFAULT_TYPE)); //$NON-NLS-1$
			temp.deleteOnExit();
			return doSave(temp, DEFAULT_TYPE);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	private static String extension(int type) {
		String pattern = fileTypes[0][type];
		return pattern.substring(pattern.lastIndexOf('.'));
	}
}
