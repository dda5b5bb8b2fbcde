// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.common.core.service;

import java.util.EventObject;

/**
 * Hears that a provider now provides for other operations than before.
 */
public interface IProviderChangeListener {

	void providerChanged(EventObject event);
}
