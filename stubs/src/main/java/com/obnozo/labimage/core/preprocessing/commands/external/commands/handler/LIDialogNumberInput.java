// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.preprocessing.commands.external.commands.handler;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

/**
 * Reads one number for an image operation: from the command parameter if the event carries it, otherwise from an input
 * dialog that accepts only numbers within the given bounds.
 */
final class LIDialogNumberInput {

	private LIDialogNumberInput() {
	}

	/**
	 * @return the number, or null when the user cancelled
	 */
	static Double read(ExecutionEvent event, String parameterId, String title, String label, double initial,
			final double min, final double max) {
		Double value = LIAbstractCommandHandlerImage.getDoubleParameter(event, parameterId);
		if (value != null) {
			return Double.valueOf(Math.max(min, Math.min(max, value.doubleValue())));
		}
		InputDialog dialog = new InputDialog(LIHelperPlatform.getDisplay().getActiveShell(), title, label,
				String.valueOf(initial), new IInputValidator() {
					@Override
					public String isValid(String newText) {
						try {
							double v = Double.parseDouble(newText.trim());
							return v >= min && v <= max ? null : label;
						} catch (NumberFormatException e) {
							return label;
						}
					}
				});
		if (dialog.open() != Window.OK) {
			return null;
		}
		return Double.valueOf(dialog.getValue().trim());
	}
}
