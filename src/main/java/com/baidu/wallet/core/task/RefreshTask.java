package com.baidu.wallet.core.task;

import java.util.TimerTask;

/**
 * Timer callback. refresh runs on the Timer's own thread.
 */
class RefreshTask extends TimerTask{
	private final TaskScheduler scheduler;
	RefreshTask(TaskScheduler schedule) {
        this.scheduler = schedule;
    }
	public void run() {
            this.scheduler.refresh();
        }
}
