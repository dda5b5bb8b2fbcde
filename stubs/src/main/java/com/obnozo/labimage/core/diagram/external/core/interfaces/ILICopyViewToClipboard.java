// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core.interfaces;

/** A view whose content can be copied to the clipboard. */
public interface ILICopyViewToClipboard {

	/** Whether the copy is allowed now. */
	boolean canExport2Clipboard();

	/** Copies the content to the clipboard. */
	void doExport2Clipboard();
}
