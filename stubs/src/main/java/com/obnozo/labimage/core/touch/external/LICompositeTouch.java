// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.model.datamodelProject.Project;

/**
 * A page of the touch user interface, shown by {@link LIStartViewTouch}: a composite in the touch
 * colours with a one-column grid, a header text, and the buttons it puts at the bottom of the view.
 */
public class LICompositeTouch extends Composite {

	private final ILITouchProcess process;

	public LICompositeTouch(Composite parent) {
		this(parent, null);
	}

	public LICompositeTouch(Composite parent, ILITouchProcess process) {
		super(parent, SWT.NONE);
		this.process = process;
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	/** @return the process the page belongs to, or null */
	public ILITouchProcess getProcess() {
		return process;
	}

	/** @return the project of the last active editor, or null */
	public Project getProject() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		return editor == null ? null : editor.getProject();
	}

	/** @return the text the view shows above the page (default: the process's name) */
	public String getHeaderText() {
		return process == null || process.getName() == null ? "" : process.getName(); //$NON-NLS-1$
	}

	/**
	 * Makes the buttons the view shows below the page.
	 * @return the composite with the buttons, or null when the page has none
	 */
	public Composite createButtonsOnBottom(Composite parent) {
		return null;
	}

	/** Shows a message to the user (its answer is kept in the event). */
	public void showMessage(LIMessageEvent event) {
		LIHelperPlatform.showMessage(event);
	}
}
