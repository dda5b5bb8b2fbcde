/*
 * Eclipse UI plug-in activator that keeps the running instance in a static field, readable through
 * getDefault from start until stop, and calls UiResources on each transition. A static initializer
 * builds PLUGIN_ID once at class load.
 */
package com.obnozo.labimage1d;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID;
	
	private static Activator plugin;

	public static int sentinel;
	public static int counter;
	public static int warranty;

	// the plug-in id is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with period five, so index 7 uses 7 % 5 = 2, key 18.
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		PLUGIN_ID = new String(chars).intern();
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds, so getDefault stays null if it throws.
		plugin = this;
		UiResources.initialize();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null during shutdown.
		plugin = null;
		super.stop(context);
		UiResources.prepare();
	}

	public static Activator getDefault() {
		return plugin;
	}
}
