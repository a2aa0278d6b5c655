package com.pellaDex.job;

/**
 * One run of a TaskAction with its parameter. The action receives the task itself, so it can
 * check isCancelled() while it works.
 */
public class Task<P, R> {

	private final TaskAction<P, R> action;
	private final P param;
	private volatile boolean cancelled = false;

	public Task(TaskAction<P, R> action, P param) {
		this.action = action;
		this.param = param;
	}

	/**
	 * Runs the action on the calling thread and returns its result; its exception is passed on.
	 */
	public R execute() throws Exception {
		return action.obtainData(this, param);
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
