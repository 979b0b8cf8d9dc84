package com.baidu.wallet.core.task;

/**
 * Sleeps delay ms on a thread of its own, then runs the task. An interrupt ends the wait early,
 * but the task still runs.
 */
class DelayedRunnable implements Runnable {
	final TaskScheduler scheduler;
	final long delay;
	final TaskScheduler.Task task;

	DelayedRunnable(TaskScheduler scheduler, long delay, TaskScheduler.Task task) {
		this.scheduler = scheduler;
		this.delay = delay;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(this.delay);
		} catch (InterruptedException exception) {
			exception.printStackTrace();
		}

		this.scheduler.runTask(this.task);
	}
}
