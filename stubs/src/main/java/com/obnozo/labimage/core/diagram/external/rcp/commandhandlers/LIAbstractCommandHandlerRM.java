// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;

/**
 * Base of the licensed command handlers. A handler names its licence feature through
 * {@link #getFirmCode()}, {@link #getProductCode()} and {@link #getFeatureID()}, or decides
 * in {@link #isLicensed()} itself. {@link #execute(ExecutionEvent)} runs
 * {@link #toExecute(ExecutionEvent)} only when the feature is licensed; otherwise it tells
 * the user that the feature is not licensed.
 */
public abstract class LIAbstractCommandHandlerRM extends AbstractHandler {

	private static final Logger LOGGER = Logger.getLogger(LIAbstractCommandHandlerRM.class.getName());

	/** Text shown when a command's feature is not licensed. */
	public static final String NOT_LICENSED_MESSAGE = "This feature is not licensed."; //$NON-NLS-1$

	/** The firm code of the product the command belongs to (none by default). */
	public long getFirmCode() {
		return 0L;
	}

	/** The code of the product the command belongs to (none by default). */
	public long getProductCode() {
		return 0L;
	}

	/** The licence feature the command needs (the product's base feature by default). */
	protected int getFeatureID() {
		return 0;
	}

	/** Whether the command's feature is licensed, asked of the licence manager. */
	protected boolean isLicensed() {
		return LICMManager.getInstance().isFeatureLicensed(getFirmCode(), getProductCode(), getFeatureID());
	}

	/**
	 * Enabled when the feature is licensed and the project of the last editor may be
	 * changed. Commands that only read the project override this.
	 */
	@Override
	public boolean isEnabled() {
		return isLicensed() && !LIRightManager.getInstance().isProjectReadOnly();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (!isLicensed()) {
			notLicensed();
			return null;
		}
		return toExecute(event);
	}

	/** Does the command's work; runs only when the feature is licensed. */
	public abstract Object toExecute(ExecutionEvent event);

	private void notLicensed() {
		LOGGER.log(Level.WARNING, NOT_LICENSED_MESSAGE + " " + getClass().getName()); //$NON-NLS-1$
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(() -> MessageDialog.openInformation(display.getActiveShell(), null, NOT_LICENSED_MESSAGE));
	}
}
