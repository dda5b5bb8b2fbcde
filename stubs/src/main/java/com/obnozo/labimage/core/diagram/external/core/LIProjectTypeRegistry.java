// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.diagram.external.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The project types, by name. A type is made when it is first asked for. */
public final class LIProjectTypeRegistry {

	private static final LIProjectTypeRegistry INSTANCE = new LIProjectTypeRegistry();

	private final Map<String, LIProjectType> types = new LinkedHashMap<String, LIProjectType>();

	private LIProjectTypeRegistry() {
	}

	public static LIProjectTypeRegistry getInstance() {
		return INSTANCE;
	}

	/** The type of the given name. */
	public synchronized LIProjectType getTypeByName(String name) {
		return types.computeIfAbsent(name, LIProjectType::new);
	}
}
