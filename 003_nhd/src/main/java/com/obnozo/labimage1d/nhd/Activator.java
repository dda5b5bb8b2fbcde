package com.obnozo.labimage1d.nhd;

import com.obnozo.labimage1d.nhd.command.handlers.AbstractNhdCommandHandler;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "".intern();

    // The shared instance
    private static Activator plugin;
    
    /**
     * Inverted on stop while the handler's restore toggle is set.
     */
    public static boolean restoreFlag = false;

    /**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		boolean flag = restoreFlag;
		plugin = null;
		super.stop(context);
		if (AbstractNhdCommandHandler.restoreToggle){
			restoreFlag = !flag;
		}
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
