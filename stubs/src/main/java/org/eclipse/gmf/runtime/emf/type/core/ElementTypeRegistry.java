// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.emf.type.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * The registry of element types, by id. Plug-ins register their types with {@link #register}.
 */
public final class ElementTypeRegistry {

	private static final ElementTypeRegistry INSTANCE = new ElementTypeRegistry();

	private final Map<String, IElementType> types = new LinkedHashMap<String, IElementType>();

	private ElementTypeRegistry() {
	}

	public static ElementTypeRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Registers an element type.
	 * 
	 * @return false if a type with the same id was already registered
	 */
	public synchronized boolean register(IElementType type) {
		if (types.containsKey(type.getId()))
			return false;
		types.put(type.getId(), type);
		return true;
	}

	/** The type with this id, or null. */
	public synchronized IElementType getType(String id) {
		return types.get(id);
	}

	/**
	 * The type whose metaclass is closest to the element's class: its own class first, then the
	 * nearest super class that has a type. Null if no type fits.
	 */
	public synchronized IElementType getElementType(EObject element) {
		return element == null ? null : getElementType(element.eClass());
	}

	public synchronized IElementType getElementType(EClass eClass) {
		List<EClass> level = new ArrayList<EClass>();
		level.add(eClass);
		while (!level.isEmpty()) {
			for (EClass c : level) {
				for (IElementType type : types.values()) {
					if (type.getEClass() == c)
						return type;
				}
			}
			List<EClass> next = new ArrayList<EClass>();
			for (EClass c : level)
				next.addAll(c.getESuperTypes());
			level = next;
		}
		return null;
	}
}
