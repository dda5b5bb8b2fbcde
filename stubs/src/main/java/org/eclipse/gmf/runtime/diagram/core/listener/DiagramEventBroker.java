// Stand-in for the GMF runtime, written from its callers, on GEF 3.2 / draw2d 3.2 / EMF transaction 1.1.
package org.eclipse.gmf.runtime.diagram.core.listener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.widgets.Display;

/**
 * Hands the changes of an editing domain to the listeners of the changed objects once the
 * transaction that made them has committed, on the display thread. A change of an object that a
 * view contains (its bounds, say) also goes to the listeners of that view. Objects outside any
 * editing domain are listened to directly.
 */
public final class DiagramEventBroker extends ResourceSetListenerImpl {

	private static final Map<TransactionalEditingDomain, DiagramEventBroker> BROKERS = new WeakHashMap<TransactionalEditingDomain, DiagramEventBroker>();

	private final Map<EObject, List<NotificationListener>> listeners = new IdentityHashMap<EObject, List<NotificationListener>>();

	private DiagramEventBroker() {
		super(NotificationFilter.NOT_TOUCH);
	}

	/** The broker of an editing domain, listening to it from the first call on. */
	public static synchronized DiagramEventBroker getInstance(TransactionalEditingDomain domain) {
		DiagramEventBroker broker = BROKERS.get(domain);
		if (broker == null) {
			broker = new DiagramEventBroker();
			BROKERS.put(domain, broker);
			domain.addResourceSetListener(broker);
		}
		return broker;
	}

	/**
	 * Makes a listener hear the changes of a target, through the broker of the target's editing
	 * domain, or directly if the target has none.
	 */
	public static void startListening(EObject target, NotificationListener listener) {
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(target);
		if (domain != null) {
			getInstance(domain).addNotificationListener(target, listener);
		} else {
			target.eAdapters().add(new DirectAdapter(listener));
		}
	}

	/** Undoes {@link #startListening(EObject, NotificationListener)}. */
	public static void stopListening(EObject target, NotificationListener listener) {
		synchronized (DiagramEventBroker.class) {
			for (DiagramEventBroker broker : BROKERS.values())
				broker.removeNotificationListener(target, listener);
		}
		for (Adapter adapter : new ArrayList<Adapter>(target.eAdapters())) {
			if (adapter instanceof DirectAdapter && ((DirectAdapter) adapter).listener == listener)
				target.eAdapters().remove(adapter);
		}
	}

	public synchronized void addNotificationListener(EObject target, NotificationListener listener) {
		List<NotificationListener> list = listeners.get(target);
		if (list == null) {
			list = new ArrayList<NotificationListener>(2);
			listeners.put(target, list);
		}
		if (!list.contains(listener))
			list.add(listener);
	}

	public synchronized void removeNotificationListener(EObject target, NotificationListener listener) {
		List<NotificationListener> list = listeners.get(target);
		if (list != null) {
			list.remove(listener);
			if (list.isEmpty())
				listeners.remove(target);
		}
	}

	public boolean isPostcommitOnly() {
		return true;
	}

	public void resourceSetChanged(ResourceSetChangeEvent event) {
		final List<Notification> notifications = new ArrayList<Notification>(event.getNotifications());
		Runnable dispatch = new Runnable() {
			public void run() {
				for (Notification notification : notifications)
					dispatch(notification);
			}
		};
		if (Display.getCurrent() != null) {
			dispatch.run();
		} else {
			Display display = Display.getDefault();
			if (display != null && !display.isDisposed())
				display.syncExec(dispatch);
			else
				dispatch.run();
		}
	}

	private void dispatch(Notification notification) {
		Object notifier = notification.getNotifier();
		if (!(notifier instanceof EObject))
			return;
		Set<NotificationListener> targets = new LinkedHashSet<NotificationListener>();
		synchronized (this) {
			List<NotificationListener> direct = listeners.get(notifier);
			if (direct != null)
				targets.addAll(direct);
			EObject container = ((EObject) notifier).eContainer();
			if (!(notifier instanceof View) && container instanceof View) {
				List<NotificationListener> ofView = listeners.get(container);
				if (ofView != null)
					targets.addAll(ofView);
			}
		}
		for (NotificationListener listener : targets)
			listener.notifyChanged(notification);
	}

	private static final class DirectAdapter extends AdapterImpl {

		final NotificationListener listener;

		DirectAdapter(NotificationListener listener) {
			this.listener = listener;
		}

		public void notifyChanged(Notification notification) {
			if (!notification.isTouch())
				listener.notifyChanged(notification);
		}
	}
}
