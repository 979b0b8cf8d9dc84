package com.baidu.wallet.core.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool and delay threads of one scheduler, numbered in the order they are made.
 */
class TaskThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(1);

	// The scheduler is handed in by TaskScheduler; the threads need nothing of it.
	TaskThreadFactory(TaskScheduler scheduler) {
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "TaskScheduler #" + this.count.getAndIncrement());
	}
}
