// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.jface.preference.IPreferenceStore;

/** A command handler that macros may run. */
public interface ILIMacroCommandHandler {

	/**
	 * The licence feature a macro needs to run this command, or -1 if it needs none beyond
	 * the command's own.
	 */
	int getMacroFeatureID();

	/** The preference store in which the macro system keeps the command's parameters. */
	IPreferenceStore getPreferenceStore();
}
