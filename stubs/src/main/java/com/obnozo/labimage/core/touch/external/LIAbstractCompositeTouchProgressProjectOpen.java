// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

/**
 * The touch progress page that opens the projects chosen on the projects page: for each project
 * id it runs the process's open command (see {@link LIAbstractCompositeTouchProjects#getOpenCommand})
 * with the id as the command's parameter. It succeeds when an editor of each project is open.
 */
public abstract class LIAbstractCompositeTouchProgressProjectOpen extends LIAbstractCompositeTouchProgress {

	private final Object[] data;

	public LIAbstractCompositeTouchProgressProjectOpen(Composite parent, Object[] data, ILITouchProcess process) {
		super(parent, null, process);
		this.data = data == null ? new Object[0] : data.clone();
	}

	/** @return the ids of the projects to open */
	public Object[] getData() {
		return data.clone();
	}

	@Override
	protected boolean runProcess(DeviceInstance instance) {
		String commandId = LIAbstractCompositeTouchProjects.getOpenCommand(getProcess());
		if (commandId == null || data.length == 0) {
			return false;
		}
		String parameterId = firstParameterId(commandId);
		for (Object projectId : data) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			if (parameterId != null) {
				parameters.put(parameterId, String.valueOf(projectId));
			}
			LIHelperPlatform.executeCommand(commandId, parameters);
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor == null || editor.getProject() == null
					|| !String.valueOf(editor.getProject().getId()).equals(String.valueOf(projectId))) {
				return false;
			}
		}
		return true;
	}

	private static String firstParameterId(String commandId) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId);
		try {
			IParameter[] parameters = command.getParameters();
			return parameters == null || parameters.length == 0 ? null : parameters[0].getId();
		} catch (NotDefinedException e) {
			return null;
		}
	}
}
