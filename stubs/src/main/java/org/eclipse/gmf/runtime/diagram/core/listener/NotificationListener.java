// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.core.listener;

import org.eclipse.emf.common.notify.Notification;

/**
 * Receives the model changes of the objects it listens to.
 */
public interface NotificationListener {

	void notifyChanged(Notification notification);
}
