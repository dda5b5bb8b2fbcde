// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The project types, by name: those contributed to {@link #EXTENSION_POINT} (element "projectType":
 * "name", "factory", "editor", "command", "manageDialog"), read when the registry is first used while the platform
 * runs, and any other type, made when it is first asked for.
 */
public final class LIProjectTypeRegistry {

	/** Extension point of the project types. */
	public static final String EXTENSION_POINT = "com.obnozo.labimage.core.diagram.projectTypes"; //$NON-NLS-1$

	private static final LIProjectTypeRegistry INSTANCE = new LIProjectTypeRegistry();

	private final Map<String, LIProjectType> types = new LinkedHashMap<String, LIProjectType>();

	private boolean contributionsRead;

	private LIProjectTypeRegistry() {
	}

	public static LIProjectTypeRegistry getInstance() {
		INSTANCE.readContributions();
		return INSTANCE;
	}

	private synchronized void readContributions() {
		if (contributionsRead || !Platform.isRunning() || Platform.getExtensionRegistry() == null) {
			return;
		}
		contributionsRead = true;
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			String name = element.getAttribute("name"); //$NON-NLS-1$
			if (name != null && !types.containsKey(name)) {
				types.put(name, new LIProjectType(name, element));
			}
		}
	}

	/** The type of the given name. */
	public synchronized LIProjectType getTypeByName(String name) {
		return types.computeIfAbsent(name, LIProjectType::new);
	}

	/**
	 * The type of the given name if it can create projects, otherwise (or without a name) the first
	 * registered type that can; null if none can.
	 */
	public synchronized LIProjectType getCreatableType(String name) {
		LIProjectType type = name == null ? null : types.get(name);
		if (type != null && type.hasFactory()) {
			return type;
		}
		for (LIProjectType candidate : types.values()) {
			if (candidate.hasFactory()) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * The type of the given name if a dialog manages its projects, otherwise (or without a name) the
	 * first registered type with one; null if none has one.
	 */
	public synchronized LIProjectType getManageableType(String name) {
		LIProjectType type = name == null ? null : types.get(name);
		if (type != null && type.hasManageDialog()) {
			return type;
		}
		for (LIProjectType candidate : types.values()) {
			if (candidate.hasManageDialog()) {
				return candidate;
			}
		}
		return null;
	}
}
