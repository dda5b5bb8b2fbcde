// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Crops the work and the display image to a rectangle given in pixels: by the command parameters x, y, width and
 * height, or in a dialog that starts with the whole image.
 */
public class LICommandHandlerCropImage extends LIAbstractCommandHandlerImage {

	/** Command parameters of the rectangle. */
	public static final String PARAMETER_X = "com.obnozo.labimage.core.preprocessing.commands.crop.x"; //-NLS-1$
	public static final String PARAMETER_Y = "com.obnozo.labimage.core.preprocessing.commands.crop.y"; //-NLS-1$
	public static final String PARAMETER_WIDTH = "com.obnozo.labimage.core.preprocessing.commands.crop.width"; //-NLS-1$
	public static final String PARAMETER_HEIGHT = "com.obnozo.labimage.core.preprocessing.commands.crop.height"; //-NLS-1$

	private Rectangle bounds;

	@Override
	protected boolean prepare(ExecutionEvent event, ILIEditor editor) {
		ImagePlus work = editor.getProject().getImagePlus(0, IMAGE_WORK);
		if (work == null) {
			return false;
		}
		Rectangle image = new Rectangle(0, 0, work.getWidth(), work.getHeight());
		Double x = getDoubleParameter(event, PARAMETER_X);
		Double y = getDoubleParameter(event, PARAMETER_Y);
		Double w = getDoubleParameter(event, PARAMETER_WIDTH);
		Double h = getDoubleParameter(event, PARAMETER_HEIGHT);
		Rectangle wanted;
		if (x != null && y != null && w != null && h != null) {
			wanted = new Rectangle(x.intValue(), y.intValue(), w.intValue(), h.intValue());
		} else {
			BoundsDialog dialog = new BoundsDialog(LIHelperPlatform.getDisplay().getActiveShell(), image);
			if (dialog.open() != Window.OK) {
				return false;
			}
			wanted = dialog.result;
		}
		bounds = wanted.intersection(image);
		return !bounds.isEmpty() && !bounds.equals(image);
	}

	@Override
	protected ImageProcessor process(ImageProcessor ip, int index) {
		ip.setRoi(bounds);
		return ip.crop();
	}

	@Override
	protected String getCommandName() {
		return Messages.CropImageCommandHandler_GLP_crop;
	}

	@Override
	protected String[] getGlpParameters() {
		return glpParameter(Messages.CropImageCommandHandler_boundsLabel,
				bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height); //-NLS-1$ //-NLS-2$ //-NLS-3$
	}

	/** Four spinners for x, y, width and height. */
	private static final class BoundsDialog extends Dialog {
		private final Rectangle image;
		private Spinner[] spinners;
		private Rectangle result;

		BoundsDialog(Shell parent, Rectangle image) {
			super(parent);
			this.image = image;
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.CropImageCommandHandler_GLP_crop);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(2, false));
			new Label(area, SWT.NONE).setText(Messages.CropImageCommandHandler_boundsLabel);
			new Label(area, SWT.NONE);
			int[] values = { 0, 0, image.width, image.height };
			int[] maxima = { image.width - 1, image.height - 1, image.width, image.height };
			String[] labels = { "x", "y", "w", "h" }; //-NLS-1$ //-NLS-2$ //-NLS-3$ //-NLS-4$
			spinners = new Spinner[4];
			for (int i = 0; i < 4; i++) {
				new Label(area, SWT.NONE).setText(labels[i]);
				spinners[i] = new Spinner(area, SWT.BORDER);
				spinners[i].setValues(values[i], i < 2 ? 0 : 1, maxima[i], 0, 1, 10);
				spinners[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			}
			return area;
		}

		@Override
		protected void okPressed() {
			result = new Rectangle(spinners[0].getSelection(), spinners[1].getSelection(), spinners[2].getSelection(),
					spinners[3].getSelection());
			super.okPressed();
		}
	}
}
