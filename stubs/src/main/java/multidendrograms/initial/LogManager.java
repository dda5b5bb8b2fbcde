// Stand-in for the MultiDendrograms library (multidendrograms.*, not served), written from its callers.
package multidendrograms.initial;

import java.util.logging.Logger;

/** The library's logger. */
public final class LogManager {

	public static final Logger LOG = Logger.getLogger(LogManager.class.getPackage().getName());

	private LogManager() {
	}
}
