// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.tools;

import org.eclipse.gef.EditDomain;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;

/** What the two workflow tool bases share: registration as active tool and the status hint. */
final class LIWorkflowToolSupport {

	private LIWorkflowToolSupport() {
	}

	/** @return the project id of the editor the domain belongs to, or null */
	static Long projectOf(EditDomain domain) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null || editor.getProject() == null) {
			return null;
		}
		if (domain != null && editor.getEditDomain() != null && editor.getEditDomain() != domain) {
			return null;
		}
		return editor.getProject().getId();
	}

	static Long activated(ILIWorkflowTool tool, EditDomain domain) {
		Long projectId = projectOf(domain);
		if (projectId != null) {
			LIWorkflowToolRegistry.getInstance().setActiveTool(projectId, tool);
		}
		LIToolStatuslineContributionItem.getInstance().setMessage(null, tool.getStatusBarMessage());
		return projectId;
	}

	static void deactivated(ILIWorkflowTool tool, Long projectId) {
		if (projectId != null) {
			LIWorkflowToolRegistry.getInstance().toolDeactivated(projectId, tool);
		}
		LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
	}
}
