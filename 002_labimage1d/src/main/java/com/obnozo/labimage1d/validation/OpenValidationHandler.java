/*
 * Opens the validation history dialog when the command runs and returns the dialog's open result.
 * The handler is enabled only while the license check for a fixed feature passes. COMMAND_ID is
 * decoded with the same XOR scheme as the other constants, but with a different set of five keys.
 */
package com.obnozo.labimage1d.validation;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage1d.commands.Abstract1DCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;

public class OpenValidationHandler extends Abstract1DCommandHandler {

	/**
	 * The command Id for this handler
	 */
	public static final String COMMAND_ID =
		decode("");

	/**
	 * Decodes an obfuscated constant.
	 */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] ^= 82; break;
			case 1: chars[i] ^= 94; break;
			case 2: chars[i] ^= 10; break;
			case 3: chars[i] ^= 85; break;
			default: chars[i] ^= 14; break;
			}
		}
		return new String(chars).intern();
	}

	public Object toExecute(ExecutionEvent event) {
		final ValidationHistoryDialog dialog = new ValidationHistoryDialog();
		return dialog.open();
	}

	@Override
	protected boolean isLicensed() {
		return LICMManager.getInstance().isFeatureLicensed(100827L, 340L, 26);
	}

	@Override
	public boolean isEnabled() {
		// The enabled state follows the license check, so the command is disabled whenever that
		// check fails.
		return isLicensed();
	}

}
