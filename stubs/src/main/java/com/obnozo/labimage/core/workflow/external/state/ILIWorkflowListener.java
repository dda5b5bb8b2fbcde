// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.state;

/** Told by {@link LIWorkflowSelectionState} when a workflow context is switched on or off. */
public interface ILIWorkflowListener {

	/**
	 * @param contextId the id of the workflow context (a workflow step)
	 * @param activated true when the context was switched on, false when it was switched off
	 */
	void contextActivated(String contextId, boolean activated);
}
