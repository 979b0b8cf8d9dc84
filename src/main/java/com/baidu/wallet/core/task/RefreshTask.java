/*
 * A TimerTask that, when its Timer fires, makes the scheduler recheck and run due tasks.
 */
package com.baidu.wallet.core.task;

import java.util.TimerTask;

class RefreshTask extends TimerTask{
	private final TaskScheduler scheduler;
	RefreshTask(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
	public void run() {
            this.scheduler.refresh();
        }
}
