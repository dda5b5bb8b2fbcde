// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external.state;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

/**
 * Which workflow steps (contexts) are active. The workflow page switches a step's context on
 * when the user opens the step and off when another step is opened; the editors, figures, tools
 * and parameter widgets ask {@link #isActivated(String)} and listen for the switches. While a
 * workbench runs, each active context is also activated in the workbench's context service, so
 * that handlers and key bindings bound to it follow.
 */
public final class LIWorkflowSelectionState {

	private static final LIWorkflowSelectionState INSTANCE = new LIWorkflowSelectionState();

	/** The active contexts, each with its workbench activation (null without a workbench). */
	private final TreeMap<String, IContextActivation> contexts = new TreeMap<String, IContextActivation>();

	private final List<ILIWorkflowListener> listeners = new ArrayList<ILIWorkflowListener>();

	private LIWorkflowSelectionState() {
	}

	public static LIWorkflowSelectionState getInstance() {
		return INSTANCE;
	}

	public synchronized void addWorkflowListener(ILIWorkflowListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeWorkflowListener(ILIWorkflowListener listener) {
		listeners.remove(listener);
	}

	/** @return whether the context with this id is active now */
	public synchronized boolean isActivated(String contextId) {
		return contextId != null && contexts.containsKey(contextId);
	}

	/** @return a copy of the active contexts, keyed (and sorted) by context id */
	@SuppressWarnings("rawtypes")
	public synchronized TreeMap getCurrentContexts() {
		return new TreeMap<String, IContextActivation>(contexts);
	}

	/**
	 * Switches a context on or off and tells the listeners when its state changed.
	 */
	public void setActivated(String contextId, boolean activated) {
		if (contextId == null) {
			return;
		}
		synchronized (this) {
			if (activated == contexts.containsKey(contextId)) {
				return;
			}
			if (activated) {
				contexts.put(contextId, activateInWorkbench(contextId));
			} else {
				deactivateInWorkbench(contexts.remove(contextId));
			}
		}
		fire(contextId, activated);
	}

	/** Switches this context on and every other one off. */
	public void activateOnly(String contextId) {
		List<String> others;
		synchronized (this) {
			others = new ArrayList<String>(contexts.keySet());
		}
		others.remove(contextId);
		for (String other : others) {
			setActivated(other, false);
		}
		setActivated(contextId, true);
	}

	/** Switches every context off. */
	public void deactivateAll() {
		List<String> all;
		synchronized (this) {
			all = new ArrayList<String>(contexts.keySet());
		}
		for (String id : all) {
			setActivated(id, false);
		}
	}

	private void fire(String contextId, boolean activated) {
		ILIWorkflowListener[] copy;
		synchronized (this) {
			copy = listeners.toArray(new ILIWorkflowListener[listeners.size()]);
		}
		for (ILIWorkflowListener listener : copy) {
			listener.contextActivated(contextId, activated);
		}
	}

	private static IContextService contextService() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		return PlatformUI.getWorkbench().getService(IContextService.class);
	}

	private static IContextActivation activateInWorkbench(String contextId) {
		IContextService service = contextService();
		return service == null ? null : service.activateContext(contextId);
	}

	private static void deactivateInWorkbench(IContextActivation activation) {
		IContextService service = contextService();
		if (service != null && activation != null) {
			service.deactivateContext(activation);
		}
	}
}
