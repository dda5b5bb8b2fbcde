// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.tools;

import org.eclipse.gef.Tool;

/**
 * A diagram tool that belongs to a workflow step. While it is the active tool of an editor,
 * {@link LIWorkflowToolRegistry#getActiveTool(long)} hands it out for the editor's project.
 */
public interface ILIWorkflowTool extends Tool {

	/** @return whether the tool may be used now (licence, rights) */
	boolean isEnabled();

	/** @return the key of the tool in the tool preferences ({@link LIWorkflowToolRegistry#getPreferenceStore()}) */
	String getKey();

	/** @return the hint shown in the status line while the tool is active */
	String getStatusBarMessage();
}
