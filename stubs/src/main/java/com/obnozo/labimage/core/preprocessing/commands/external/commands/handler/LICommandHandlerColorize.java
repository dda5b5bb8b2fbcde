// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;
import ij.process.LUT;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;

/**
 * Colours the display image: its grey values are mapped onto a ramp from black to a chosen colour (command parameter
 * "r,g,b" or a colour dialog), giving an RGB display image.
 */
public class LICommandHandlerColorize extends LIAbstractCommandHandlerImage {

	/** Command parameter holding the colour as "r,g,b". */
	public static final String PARAMETER_COLOR = "com.obnozo.labimage.core.preprocessing.commands.colorize.color"; //-NLS-1$

	private RGB color;

	@Override
	protected boolean prepare(ExecutionEvent event, ILIEditor editor) {
		color = parse(event != null ? event.getParameter(PARAMETER_COLOR) : null);
		if (color == null) {
			ColorDialog dialog = new ColorDialog(LIHelperPlatform.getDisplay().getActiveShell());
			dialog.setText(getCommandName());
			color = dialog.open();
		}
		return color != null;
	}

	private static RGB parse(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(","); //-NLS-1$
		if (parts.length != 3) {
			return null;
		}
		try {
			return new RGB(clamp(parts[0]), clamp(parts[1]), clamp(parts[2]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int clamp(String part) {
		return Math.max(0, Math.min(255, Integer.parseInt(part.trim())));
	}

	@Override
	protected int[] getImageIndices() {
		return new int[] { IMAGE_DISPLAY };
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ImageProcessor grey = ip.getBitDepth() == 8 && !ip.isColorLut() ? ip : ip.convertToByte(true);
		byte[] r = new byte[256];
		byte[] g = new byte[256];
		byte[] b = new byte[256];
		for (int i = 0; i < 256; i++) {
			r[i] = (byte) (color.red * i / 255);
			g[i] = (byte) (color.green * i / 255);
			b[i] = (byte) (color.blue * i / 255);
		}
		grey.setLut(new LUT(r, g, b));
		return grey.convertToRGB();
	}

	@Override
	protected String getCommandName() {
		return Messages.ColorizeCommandHandler_GLP_colorize;
	}

	@Override
	protected String[] getGlpParameters() {
		return new String[] { color.red + ", " + color.green + ", " + color.blue }; //-NLS-1$ //-NLS-2$
	}
}
