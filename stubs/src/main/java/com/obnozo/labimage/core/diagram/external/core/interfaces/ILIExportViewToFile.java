// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.interfaces;

import java.io.File;

/** A view whose content can be exported to a file. */
public interface ILIExportViewToFile {

	/** Whether the export is allowed now. */
	boolean canExport2File();

	/** Called before the target file is asked for. */
	void preExport2File();

	/**
	 * Writes the content to the file.
	 * @param file the target file
	 * @param filterIndex index into the patterns of {@link #getFilterExtensions()}
	 */
	void doExport2File(File file, int filterIndex);

	/** The file types: [0] file-dialog filter patterns, [1] their names. */
	String[][] getFilterExtensions();

	/** Index of the file type offered first. */
	int getDefaultFilterExtension();

	/** Whether the export asks for a directory instead of a file. */
	boolean isExportToDirectory();
}
