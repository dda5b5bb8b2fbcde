// Stand-in for the host platform (com.obnozo.labimage.core), written from its callers.
package com.obnozo.labimage.core.helper.external;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A progress step reported through {@link LIHelperPlatform#showProgressInformation(LIProgressEvent)}.
 * The work is a share of 100 (percent) of the whole task.
 */
public class LIProgressEvent {

	/** Total work of a task, in percent. */
	public static final int TOTAL_WORK = 100;

	private final IProgressMonitor monitor;
	private final Object source;
	private final String taskName;
	private final int work;
	private final boolean done;
	private final boolean begin;

	/** A step without a monitor (the touch pipeline): task name and share of the work. */
	public LIProgressEvent(String taskName, int work) {
		this(null, null, taskName, work, false, false);
	}

	/**
	 * A step on a monitor.
	 * @param monitor the monitor to report to, may be null
	 * @param source the object that reports
	 * @param taskName the task's name
	 * @param work the share of the work (percent) done by this step
	 * @param done whether the task ends with this step
	 * @param begin whether the task starts with this step
	 */
	public LIProgressEvent(IProgressMonitor monitor, Object source, String taskName, int work,
			boolean done, boolean begin) {
		this.monitor = monitor;
		this.source = source;
		this.taskName = taskName;
		this.work = work;
		this.done = done;
		this.begin = begin;
	}

	public IProgressMonitor getMonitor() {
		return monitor;
	}

	public Object getSource() {
		return source;
	}

	public String getTaskName() {
		return taskName;
	}

	public int getWork() {
		return work;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isBegin() {
		return begin;
	}
}
