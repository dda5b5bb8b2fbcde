// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in of the diagram layer; its instance is the one the framework started, if any.
 */
public class DiagramUIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.gmf.runtime.diagram.ui"; //$NON-NLS-1$

	private static DiagramUIPlugin instance;

	public DiagramUIPlugin() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;
	}

	public void stop(BundleContext context) throws Exception {
		instance = null;
		super.stop(context);
	}

	/** The started plug-in, or null outside a framework. */
	public static DiagramUIPlugin getInstance() {
		return instance;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}
}
