/*
 * Touch step that works on the project of the editor returned by LIEditorUtil.getLastEditor. If
 * there is no editor or no project, runProcess returns false. Otherwise it passes the project,
 * this step and the process object to LIHelper1dTouch.detectLanesAndBands and returns that result.
 * The error path swaps the main area for a ProjectStartComposite. The success path shows a
 * StartIntroTouch on the same process object.
 */
package com.obnozo.labimage1d.touch.preference;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIAbstractCompositeTouchProgress;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage1d.touch.ProjectStartComposite;
import com.obnozo.labimage1d.touch.external.LIHelper1dTouch;

import org.eclipse.swt.widgets.Composite;

/**
 * Progress step of the touch process for a newly created project: detects its lanes and bands with
 * the settings of the touch process, then shows the lanes.
 */
public class FileOverviewTouch1d extends LIAbstractCompositeTouchProgress {

	public FileOverviewTouch1d(Composite parent, DeviceInstance inst, ILITouchProcess preProc) {
		super(parent, inst, preProc);
	}

	@Override
	public boolean runProcess(DeviceInstance inst) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// An editor with a null project is treated like having no editor, and the helper is never
		// called.
		if (editor == null || editor.getProject() == null) {
			return false;
		}
		return LIHelper1dTouch.detectLanesAndBands(editor.getProject(), this, getProcess());
	}

	@Override
	public void showCompositeOnError() {
		// Unlike the success path, this composite gets neither a parent nor the process object.
		LIStartViewTouch.updateMainComposite(new ProjectStartComposite());
	}

	@Override
	public void showNextComposite() {
		LIStartViewTouch.updateMainComposite(new StartIntroTouch(LIStartViewTouch.getMainComposite(), getProcess()));
	}
}
