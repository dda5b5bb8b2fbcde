// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.workflow.external;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Finds the workflow menus. A workflow is a menu declared through the workbench menu extensions
 * (<code>org.eclipse.ui.menus</code>): its sub-menus are the workflow steps, their sub-menus the
 * detailed steps, and their commands the actions with their parameters. Menus and commands may
 * also be contributed to a menu from outside (a menu contribution whose location is the menu).
 */
public final class LIWorkflowUtils {

	/** The workbench's menu extension point. */
	public static final String MENUS_EXTENSION_POINT = "org.eclipse.ui.menus"; //$NON-NLS-1$
	/** Element of a menu. */
	public static final String ELEMENT_MENU = "menu"; //$NON-NLS-1$
	/** Element of a command. */
	public static final String ELEMENT_COMMAND = "command"; //$NON-NLS-1$
	/** Element of a contribution to a location. */
	public static final String ELEMENT_MENU_CONTRIBUTION = "menuContribution"; //$NON-NLS-1$
	public static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	public static final String ATTRIBUTE_LABEL = "label"; //$NON-NLS-1$
	public static final String ATTRIBUTE_COMMAND_ID = "commandId"; //$NON-NLS-1$
	public static final String ATTRIBUTE_LOCATION_URI = "locationURI"; //$NON-NLS-1$
	/** Scheme of a menu location. */
	public static final String MENU_SCHEME = "menu:"; //$NON-NLS-1$

	private LIWorkflowUtils() {
	}

	/**
	 * @return the id of the workflow menu of an owner (an editor or a workflow): the menu with that
	 *         id, else the first menu whose id starts with it; the owner id when there is none
	 */
	public static String searchWorkflowMenuId(String ownerId) {
		if (ownerId == null) {
			return null;
		}
		IConfigurationElement prefixed = null;
		for (IConfigurationElement menu : allMenus()) {
			String id = menu.getAttribute(ATTRIBUTE_ID);
			if (ownerId.equals(id)) {
				return id;
			}
			if (prefixed == null && id != null && !ownerId.isEmpty() && id.startsWith(ownerId)) {
				prefixed = menu;
			}
		}
		return prefixed != null ? prefixed.getAttribute(ATTRIBUTE_ID) : ownerId;
	}

	/** @return the menu element with the id (an {@link IConfigurationElement}), or null */
	public static Object searchWorkflowMenuExtension(String menuId) {
		if (menuId == null) {
			return null;
		}
		for (IConfigurationElement menu : allMenus()) {
			if (menuId.equals(menu.getAttribute(ATTRIBUTE_ID))) {
				return menu;
			}
		}
		return null;
	}

	/**
	 * @return the sub-menus and commands of a menu: its own children, then those contributed to
	 *         its location
	 */
	public static List<IConfigurationElement> getMenuChildren(IConfigurationElement menu) {
		List<IConfigurationElement> children = new ArrayList<IConfigurationElement>();
		if (menu == null) {
			return children;
		}
		addEntries(menu.getChildren(), children);
		String id = menu.getAttribute(ATTRIBUTE_ID);
		if (id != null) {
			for (IConfigurationElement contribution : contributions()) {
				String location = contribution.getAttribute(ATTRIBUTE_LOCATION_URI);
				if (location != null && location.startsWith(MENU_SCHEME)) {
					String target = location.substring(MENU_SCHEME.length());
					int query = target.indexOf('?');
					if (query >= 0) {
						target = target.substring(0, query);
					}
					if (id.equals(target)) {
						addEntries(contribution.getChildren(), children);
					}
				}
			}
		}
		return children;
	}

	/** @return the sub-menus of a menu (see {@link #getMenuChildren}) */
	public static List<IConfigurationElement> getSubMenus(IConfigurationElement menu) {
		List<IConfigurationElement> menus = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement child : getMenuChildren(menu)) {
			if (ELEMENT_MENU.equals(child.getName())) {
				menus.add(child);
			}
		}
		return menus;
	}

	/** @return the commands of a menu (see {@link #getMenuChildren}) */
	public static List<IConfigurationElement> getCommands(IConfigurationElement menu) {
		List<IConfigurationElement> commands = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement child : getMenuChildren(menu)) {
			if (ELEMENT_COMMAND.equals(child.getName())) {
				commands.add(child);
			}
		}
		return commands;
	}

	private static void addEntries(IConfigurationElement[] elements, List<IConfigurationElement> into) {
		for (IConfigurationElement element : elements) {
			if (ELEMENT_MENU.equals(element.getName()) || ELEMENT_COMMAND.equals(element.getName())) {
				into.add(element);
			}
		}
	}

	private static IConfigurationElement[] contributions() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return new IConfigurationElement[0];
		}
		return registry.getConfigurationElementsFor(MENUS_EXTENSION_POINT);
	}

	private static List<IConfigurationElement> allMenus() {
		List<IConfigurationElement> menus = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement contribution : contributions()) {
			collectMenus(contribution, menus);
		}
		return menus;
	}

	private static void collectMenus(IConfigurationElement element, List<IConfigurationElement> into) {
		for (IConfigurationElement child : element.getChildren(ELEMENT_MENU)) {
			into.add(child);
			collectMenus(child, into);
		}
	}
}
