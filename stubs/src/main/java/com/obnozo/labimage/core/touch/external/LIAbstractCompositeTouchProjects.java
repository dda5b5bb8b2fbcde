// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.touch.external;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;

/**
 * The touch page that lists the projects of the platform database to open one or more of them.
 * Its command is the one that opens a project (see {@link LIAbstractCompositeTouchProgressProjectOpen});
 * {@link #getSelection()} hands out the ids of the chosen projects.
 */
public abstract class LIAbstractCompositeTouchProjects extends LICompositeTouch {

	private static final Logger LOGGER = Logger.getLogger(LIAbstractCompositeTouchProjects.class.getName());

	/** The open command of each process, by process id. */
	private static final Map<String, String> OPEN_COMMANDS = new HashMap<String, String>();

	private final String commandName;
	private final java.util.List<Object> projectIds = new ArrayList<Object>();
	private final List projects;

	public LIAbstractCompositeTouchProjects(Composite parent, ILITouchProcess process, String commandName) {
		super(parent, process);
		this.commandName = commandName;
		if (process != null) {
			synchronized (OPEN_COMMANDS) {
				OPEN_COMMANDS.put(process.getId(), commandName);
			}
		}
		projects = new List(this, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		projects.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		projects.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		projects.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		fillProjects();
	}

	/** @return the command that opens a project of the process (the last one given to this page), or null */
	public static String getOpenCommand(ILITouchProcess process) {
		synchronized (OPEN_COMMANDS) {
			return process == null ? null : OPEN_COMMANDS.get(process.getId());
		}
	}

	/** @return the command that opens the chosen projects */
	public String getCommandName() {
		return commandName;
	}

	private void fillProjects() {
		try {
			java.util.List<?> rows = LIPersistenceUtilityRegistry.getInstance()
					.getPersistenceUtility(LIAbstractCompositeTouchProjects.class.getName())
					.getAttributeList("id, name", DatamodelProjectPackage.eINSTANCE.getProject().getName(), null, null, null); //$NON-NLS-1$
			for (Object row : rows) {
				Object[] values = (Object[]) row;
				projectIds.add(values[0]);
				projects.add(values[1] == null ? String.valueOf(values[0]) : String.valueOf(values[1]));
			}
		} catch (RuntimeException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/** @return the ids of the chosen projects (empty when none is chosen) */
	public Object[] getSelection() {
		int[] indices = projects.getSelectionIndices();
		Object[] ids = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			ids[i] = projectIds.get(indices[i]);
		}
		return ids;
	}

	@Override
	public Composite createButtonsOnBottom(Composite parent) {
		return LITouchBottomButtons.create(parent, this::handlePrevious, this::handleNext);
	}

	/** Back to the page before. */
	protected abstract void handlePrevious();

	/** On with the chosen projects. */
	protected abstract void handleNext();

	protected abstract IPreferenceStore getPreferenceStore();
}
