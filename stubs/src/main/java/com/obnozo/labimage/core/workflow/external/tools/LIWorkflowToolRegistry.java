// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Keeps, per project, the workflow tool that is active in the project's editor, and the
 * preferences of the workflow tools (which tool a step starts with, how the tools behave).
 * The workflow tools are contributed to {@link #EXTENSION_POINT}: element "tool" with the
 * attributes "id", "name" and "class" (an {@link ILIWorkflowTool} with a public no-argument
 * constructor); {@link #createTool(String)} makes a new one.
 */
public final class LIWorkflowToolRegistry {

	/** Extension point of the workflow tools. */
	public static final String EXTENSION_POINT = "com.obnozo.labimage.core.workflow.tools"; //$NON-NLS-1$

	/** Preference node of the workflow tools. */
	public static final String PREFERENCE_QUALIFIER = LIWorkflowToolRegistry.class.getPackage().getName();

	private static final LIWorkflowToolRegistry INSTANCE = new LIWorkflowToolRegistry();

	private final Map<Long, ILIWorkflowTool> activeTools = new HashMap<Long, ILIWorkflowTool>();

	private IPreferenceStore preferenceStore;

	private LIWorkflowToolRegistry() {
	}

	public static LIWorkflowToolRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * @return a new instance of the contributed workflow tool with the id, or null when no tool
	 *         has that id
	 * @throws CoreException when the tool's class cannot be made
	 */
	public ILIWorkflowTool createTool(String id) throws CoreException {
		for (IConfigurationElement element : toolElements()) {
			if (element.getAttribute("id") != null && element.getAttribute("id").equals(id)) { //$NON-NLS-1$ //$NON-NLS-2$
				Object tool = element.createExecutableExtension("class"); //$NON-NLS-1$
				return tool instanceof ILIWorkflowTool ? (ILIWorkflowTool) tool : null;
			}
		}
		return null;
	}

	private static List<IConfigurationElement> toolElements() {
		List<IConfigurationElement> tools = new ArrayList<IConfigurationElement>();
		if (Platform.isRunning() && Platform.getExtensionRegistry() != null) {
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
				if ("tool".equals(element.getName()) && element.getAttribute("id") != null) { //$NON-NLS-1$ //$NON-NLS-2$
					tools.add(element);
				}
			}
		}
		return tools;
	}

	/** @return the workflow tool active for the project, or null when the editor uses another tool */
	public synchronized ILIWorkflowTool getActiveTool(long projectId) {
		return activeTools.get(projectId);
	}

	/** Records the tool as the active one of the project (null: no workflow tool is active). */
	public synchronized void setActiveTool(long projectId, ILIWorkflowTool tool) {
		if (tool == null) {
			activeTools.remove(projectId);
		} else {
			activeTools.put(projectId, tool);
		}
	}

	/** Forgets the tool if it is still recorded as the active one of the project. */
	public synchronized void toolDeactivated(long projectId, ILIWorkflowTool tool) {
		if (activeTools.get(projectId) == tool) {
			activeTools.remove(projectId);
		}
	}

	/**
	 * The store of the tool preferences: the instance scope of the platform while it runs,
	 * else a store in memory.
	 */
	public synchronized IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			if (Platform.isRunning()) {
				preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, PREFERENCE_QUALIFIER);
			} else {
				preferenceStore = new PreferenceStore();
			}
		}
		return preferenceStore;
	}
}
