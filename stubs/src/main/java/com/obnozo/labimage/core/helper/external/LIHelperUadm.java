// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

/**
 * User administration. The stand-in has no user administration of its own: the user is the
 * one logged in to the operating system.
 */
public final class LIHelperUadm {

	private LIHelperUadm() {
	}

	public static String getUser() {
		return System.getProperty("user.name", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
