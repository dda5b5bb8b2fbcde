// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.interfaces;

import java.io.File;

/** A view whose content can be handed to another application (through temporary files). */
public interface ILIExportViewToApplication {

	/** Whether the export is allowed now. */
	boolean canExport2App();

	/** The program that opens the files, or an empty string for the system's default. */
	String getExport2AppLauncher();

	/** Called before the files are made. */
	void preExport2App();

	/** Writes the content to temporary files and returns them (null if there are none). */
	File[] getExport2AppFile();
}
