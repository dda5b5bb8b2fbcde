// Stand-in for the host platform (com.obnozo.labimage.core): activates a contributed workflow tool, written for the parts' tools.
package com.obnozo.labimage.core.workflow.external.tools;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

/**
 * Makes the workflow tool named by the parameter {@link #PARAMETER_TOOL} (an id contributed to
 * {@link LIWorkflowToolRegistry#EXTENSION_POINT}) the active tool of the last active LabImage
 * editor. Enabled while such an editor is open.
 */
public class LICommandHandlerActivateWorkflowTool extends AbstractHandler {

	/** Parameter of the command: the id of the tool. */
	public static final String PARAMETER_TOOL = "com.obnozo.labimage.core.workflow.toolId"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null || editor.getEditDomain() == null) {
			return null;
		}
		String toolId = event.getParameter(PARAMETER_TOOL);
		ILIWorkflowTool tool;
		try {
			tool = LIWorkflowToolRegistry.getInstance().createTool(toolId);
		} catch (CoreException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		if (tool == null) {
			throw new ExecutionException(toolId);
		}
		editor.getEditDomain().setActiveTool(tool);
		return tool;
	}

	@Override
	public boolean isEnabled() {
		return LIEditorUtil.getLastEditor() != null;
	}
}
