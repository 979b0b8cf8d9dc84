package com.baidu.wallet.core.task;

/**
 * A queue entry of SerialExecutor: runs the runnable, then has the executor start the next entry,
 * also when the runnable throws.
 */
class SerialRunnable implements Runnable {
	final TaskScheduler.SerialExecutor executor;
	final Runnable runnable;

	SerialRunnable(TaskScheduler.SerialExecutor executor, Runnable runnable) {
		this.executor = executor;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		try {
			this.runnable.run();
		} finally {
			this.executor.runNext();
		}
	}
}
