// Stand-in for EMF transaction 1.1's Lock, whose served class calls Platform.getJobManager(), gone from today's core.runtime.
package org.eclipse.emf.transaction.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.ILock;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The editing domain's transaction lock: a reentrant lock owned by one thread at a time, counting
 * the owner's nested acquisitions. Waiting threads get the lock in arrival order. An <em>exclusive</em>
 * request (read/write transaction) is not served while a thread has {@link #yield() yielded} the
 * lock; non-exclusive requests (read-only transactions) may take it in between. Ownership can be
 * handed to another thread through an {@link Access} (privileged runnables).
 */
public class Lock {

	private static long nextId;

	private final long id;

	private volatile Thread owner;

	private int depth;

	/** Threads waiting for the lock, in arrival order. */
	private final List<Waiter> waiting = new ArrayList<Waiter>();

	/** Threads that yielded the lock and have not taken it back yet. */
	private final Set<Thread> yielders = new HashSet<Thread>();

	public Lock() {
		synchronized (Lock.class) {
			id = ++nextId;
		}
	}

	/** The thread holding the lock, or <code>null</code>. */
	public Thread getOwner() {
		return owner;
	}

	/** How many times the current thread holds the lock (0 if it does not own it). */
	public synchronized int getDepth() {
		return owner == Thread.currentThread() ? depth : 0;
	}

	/** Acquires the lock, waiting as long as needed. */
	public void acquire(boolean exclusive) throws InterruptedException {
		acquire(0L, exclusive);
	}

	/**
	 * Acquires the lock, waiting at most <code>timeout</code> milliseconds (0: no limit).
	 *
	 * @return whether the lock was acquired
	 * @throws IllegalArgumentException if the timeout is negative
	 * @throws InterruptedException if the thread is interrupted before or while waiting
	 */
	public boolean acquire(long timeout, boolean exclusive) throws InterruptedException {
		if (timeout < 0L) {
			throw new IllegalArgumentException("negative timeout"); //$NON-NLS-1$
		}
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		Thread me = Thread.currentThread();
		synchronized (this) {
			if (owner == me) {
				depth++;
				return true;
			}
		}
		return await(new Waiter(me, exclusive), timeout);
	}

	/**
	 * Acquires the lock like {@link #acquire(boolean)}, but when it has to wait, the waiting is done
	 * on a job manager lock while a job queues for this lock on the caller's behalf. Waiting on a job
	 * manager lock lets a UI thread keep serving <code>syncExec</code>s (for instance privileged
	 * runnables of the transaction it waits for), so the UI does not deadlock on the lock owner.
	 *
	 * @throws InterruptedException if the thread is interrupted or the acquiring job is cancelled
	 */
	public void uiSafeAcquire(boolean exclusive) throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		Thread me = Thread.currentThread();
		Waiter waiter = new Waiter(me, exclusive);
		synchronized (this) {
			if (owner == me) {
				depth++;
				return;
			}
			if (mayTake(waiter)) {
				take(waiter);
				return;
			}
		}
		IJobManager manager = Job.getJobManager();
		if (manager.isSuspended()) {
			// no job would run now: wait here
			await(waiter, 0L);
			return;
		}
		AcquireJob job = new AcquireJob(waiter, manager.newLock());
		job.schedule();
		try {
			while (!job.started.await(100L, TimeUnit.MILLISECONDS)) {
				if ((manager.isSuspended() || job.getState() == Job.NONE) && job.cancel()
						&& job.started.getCount() != 0L) {
					// the job will not run (job manager suspended or shut down): wait here
					await(waiter, 0L);
					return;
				}
			}
			if (!job.gate.acquire(Long.MAX_VALUE)) {
				throw new InterruptedException();
			}
			job.gate.release();
		} catch (InterruptedException e) {
			giveUp(waiter);
			job.cancel();
			throw e;
		}
		synchronized (this) {
			if (!waiter.granted) {
				throw new InterruptedException("lock acquisition cancelled"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Releases one hold of the lock; the last release frees it for the waiting threads.
	 *
	 * @throws IllegalArgumentException if the current thread does not own the lock
	 */
	public synchronized void release() {
		if (owner != Thread.currentThread() || depth <= 0) {
			throw new IllegalArgumentException("Lock not owned by current thread"); //$NON-NLS-1$
		}
		if (--depth == 0) {
			owner = null;
			notifyAll();
		}
	}

	/**
	 * Offers the lock to the threads waiting for it non-exclusively. If there are any, the caller is
	 * recorded as yielding (exclusive requests then wait until it takes the lock back) and must
	 * release the lock completely so that they can have it.
	 *
	 * @return whether a waiting thread can use the lock now
	 */
	public synchronized boolean yield() {
		Thread me = Thread.currentThread();
		if (owner != me) {
			return false;
		}
		for (Waiter w : waiting) {
			if (!w.exclusive && !w.cancelled) {
				yielders.add(me);
				return true;
			}
		}
		return false;
	}

	/** Hands the lock, with its depth, to another thread (only through an {@link Access}). */
	synchronized void transfer(Thread thread) {
		if (thread == null) {
			throw new IllegalArgumentException("thread is null"); //$NON-NLS-1$
		}
		if (owner != null) {
			owner = thread;
		}
	}

	@Override
	public synchronized String toString() {
		Thread o = owner;
		return "Lock[id=" + id + ", depth=" + depth + ", owner=" + (o == null ? null : o.getName()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ ", waiting=" + waiting.size() + ']'; //$NON-NLS-1$
	}

	/**
	 * Queues the waiter and waits until it gets the lock, the timeout (0: none) passes or the waiter is
	 * cancelled.
	 */
	private synchronized boolean await(Waiter w, long timeout) throws InterruptedException {
		waiting.add(w);
		try {
			long deadline = timeout == 0L ? 0L : System.currentTimeMillis() + timeout;
			while (!mayTake(w)) {
				if (w.cancelled) {
					return false;
				}
				if (timeout == 0L) {
					wait();
				} else {
					long left = deadline - System.currentTimeMillis();
					if (left <= 0L) {
						return false;
					}
					wait(left);
				}
			}
			take(w);
			return true;
		} finally {
			waiting.remove(w);
			// the order of the remaining waiters changed
			notifyAll();
		}
	}

	/** Whether the lock is free for this waiter, no earlier waiter being entitled to it. */
	private boolean mayTake(Waiter w) {
		if (owner != null || w.cancelled || !entitled(w)) {
			return false;
		}
		for (Waiter other : waiting) {
			if (other == w) {
				return true;
			}
			if (!other.cancelled && entitled(other)) {
				return false;
			}
		}
		return true;
	}

	private boolean entitled(Waiter w) {
		return !w.exclusive || yielders.isEmpty() || yielders.contains(w.thread);
	}

	private void take(Waiter w) {
		owner = w.thread;
		depth = 1;
		yielders.remove(w.thread);
		w.granted = true;
	}

	/** Withdraws a waiter whose thread stops waiting; a lock already granted to it is released. */
	private synchronized void giveUp(Waiter w) {
		w.cancelled = true;
		if (w.granted && owner == w.thread) {
			owner = null;
			depth = 0;
			w.granted = false;
		}
		notifyAll();
	}

	/** A request for the lock on behalf of a thread. */
	private static final class Waiter {
		final Thread thread;
		final boolean exclusive;
		boolean cancelled;
		boolean granted;

		Waiter(Thread thread, boolean exclusive) {
			this.thread = thread;
			this.exclusive = exclusive;
		}
	}

	/**
	 * Waits for the lock for a thread blocked in {@link Lock#uiSafeAcquire(boolean)}, holding the job
	 * manager lock <code>gate</code> on which that thread waits, and gives it the lock.
	 */
	private final class AcquireJob extends Job {
		final Waiter waiter;
		final ILock gate;
		final CountDownLatch started = new CountDownLatch(1);

		AcquireJob(Waiter waiter, ILock gate) {
			super("Acquire transaction lock"); //$NON-NLS-1$
			this.waiter = waiter;
			this.gate = gate;
			setSystem(true);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			gate.acquire();
			try {
				started.countDown();
				return await(waiter, 0L) ? Status.OK_STATUS : Status.CANCEL_STATUS;
			} catch (InterruptedException e) {
				giveUp(waiter);
				return Status.CANCEL_STATUS;
			} finally {
				gate.release();
			}
		}

		@Override
		protected void canceling() {
			synchronized (Lock.this) {
				if (!waiter.granted) {
					waiter.cancelled = true;
					Lock.this.notifyAll();
				}
			}
		}
	}

	/**
	 * Lets the transaction implementation hand the lock to the thread running a privileged runnable
	 * and back. Only subclasses in <code>org.eclipse.emf.transaction.impl</code> are allowed.
	 */
	public abstract class Access {
		protected Access() {
			if (!"org.eclipse.emf.transaction.impl".equals(getClass().getPackageName())) { //$NON-NLS-1$
				throw new IllegalArgumentException("Illegal subclass"); //$NON-NLS-1$
			}
		}

		/** Makes <code>thread</code> the owner of the lock, keeping its depth. */
		public void transfer(Thread thread) {
			Lock.this.transfer(thread);
		}
	}
}
