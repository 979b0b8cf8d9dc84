/*
 * Runs callers' Runnables once, after a delay or repeatedly, keeping each caller id's repeating
 * tasks in its own list. Each task runs either on a thread pool or one at a time through a serial
 * queue. addTask starts a due or delayed task right away and, if it repeats, stores it and arms a
 * single Timer. When that Timer fires, RefreshTask calls refresh, which runs tasks due within a
 * second, moves each repeating task's runAt forward by its interval, and rearms the Timer for the
 * earliest runAt. taskLists is guarded by its own monitor, and runningFutures maps each pool-run
 * Runnable to its FutureTask so cancelTask can interrupt it and afterExecute can drop it.
 */
package com.baidu.wallet.core.task;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskScheduler {
    private static final String TAG = TaskScheduler.class.getSimpleName();
    /**
     * One scheduler per id; getInstance creates it on the first request for that id.
     */
    public static HashMap<String, TaskScheduler> instances = new HashMap<>();
    private static TaskScheduler sInstance = null;
    private final ThreadFactory threadFactory;
    private final TaskThreadPool threadPool;
    private final Map<Runnable, Future<?>> runningFutures;
    private final BlockingQueue<Runnable> workQueue;
    private final SerialExecutor serialExecutor;
    private final HashMap<String, ArrayList<Task>> taskLists;
    private Timer timer;
    /**
     * Earliest runAt among stored repeating tasks, with Long.MAX_VALUE meaning nothing is pending.
     */
    private long nextRunTime;

    private TaskScheduler() {
        this.nextRunTime = Long.MAX_VALUE;
        this.timer =  new Timer();
        // Written by the timer, pool and caller threads alike.
        this.runningFutures = new ConcurrentHashMap<>();
        // Bounded to 10, so the pool grows past its 5 core threads only once 10 tasks are waiting,
        // up to 128 threads; beyond that ThreadPoolExecutor's default policy rejects with
        // RejectedExecutionException.
        this.workQueue = new LinkedBlockingQueue<>(10);
        this.threadFactory = new TaskThreadFactory(this);
        this.threadPool = new TaskThreadPool(5, 128, 1L, TimeUnit.SECONDS, workQueue, threadFactory);
        this.serialExecutor = new SerialExecutor();
        this.taskLists = new HashMap<>();
    }

    /**
     * Synchronized on the class, so two callers asking for a new id at the same moment get the
     * same instance.
     */
    public synchronized static TaskScheduler getInstance(String id) {
        if (instances.get(id) == null) {
            sInstance = new TaskScheduler();
            instances.put(id, sInstance);
        }
        return instances.get(id);
    }

    /**
     * Called on the Timer thread through RefreshTask. Anything due within one second starts now;
     * for example, runAt 800 ms ahead gives 800 < 1000, so it runs (deferred 800 ms if it still
     * has a delay), and a repeating task then gets runAt = curTime + interval.
     */
    final void refresh() {
        synchronized (this.taskLists) {
            long curTime = System.currentTimeMillis();
            // Reset so the minimum is rebuilt from the stored tasks alone.
            this.nextRunTime = Long.MAX_VALUE;
            Iterator<String> it = this.taskLists.keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();
                ArrayList<Task> taskList = new ArrayList<>();
                ArrayList<Task> taskListForScheduler = this.getTaskList(key);
                Iterator<Task> iterator = taskListForScheduler.iterator();

                while (iterator.hasNext()) {
                    Task task = iterator.next();
                    if (task.runAt - curTime < 1000L) {
                        this.runOrDefer(task);
                        if (task.interval > 0L) {
                            task.runAt = task.interval + curTime;
                            taskList.add(task);
                        }
                    }

                    if (task.runAt < this.nextRunTime) {
                        this.nextRunTime = task.runAt;
                    }
                }

                // Each call replaces the previous timer, so the one set for the last key stands,
                // using the minimum gathered so far.
                if (this.nextRunTime < Long.MAX_VALUE) {
                    this.scheduleTimer(this.nextRunTime - curTime);
                }
            }

        }
    }

    /**
     * A cancelled Timer cannot take new tasks, so a fresh one is built; at most one refresh is
     * ever pending.
     */
    private void scheduleTimer(long delay) {
        if (timer != null) {
             timer.cancel();
             timer = null;
        }
        timer=new Timer();
        RefreshTask refreshTask = new RefreshTask(this);
        timer.schedule(refreshTask, delay);
    }

    /**
     * Only ever moves the wakeup earlier, and never sooner than 1000 ms: a task due in 300 ms
     * wakes the timer after 1000 ms.
     */
    private void rescheduleFor(Task task) {
        if (task.runAt < this.nextRunTime) {
            this.nextRunTime = task.runAt;
            scheduleTimer(Math.max(task.runAt - System.currentTimeMillis(), 1000L));
        }
    }

    /**
     * The wait happens as a sleep on a thread of its own, so a deferred task holds no pool thread
     * that a sooner task needs.
     */
    private void postTask(Task task, long delay) {
        DelayedRunnable delayedRunnable = new DelayedRunnable(this, delay, task);
        threadFactory.newThread(delayedRunnable).start();
    }

    private boolean containsTask(Task task, ArrayList<Task> taskList) {
        Iterator<Task> iterator = taskList.iterator();

        while (iterator.hasNext()) {
            Task stored = iterator.next();
            // TextUtils.equals treats two null keys as equal.
            if (TextUtils.equals(stored.key, task.key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A serial task is only removed from the waiting queue, so a copy already running goes on; a
     * pool task's future is cancelled with interruption.
     */
    private void cancelTask(Task task) {
        if (task.serial) {
            this.serialExecutor.removeRunnable(task.runnable);
        } else {
            Future<?> future = this.runningFutures.get(task.runnable);
            if (future != null) {
                if (future.isCancelled() && future.isDone()) {
                    return;
                }
                future.cancel(true);
            }
        }
    }

    /**
     * Runs with the taskLists lock already held by addTask, which Java's reentrant monitors allow.
     * Once the old task is removed, the nested addTask finds no match and adds the new one
     * normally.
     */
    private boolean replaceTask(Task task, String cookId) {
        if ((task == null) || (task.runnable == null))
            return false;
        synchronized (this.taskLists) {
            ArrayList<Task> taskList = getTaskList(cookId);
            Task oldTask = findTask(task.key, taskList);
            if (oldTask != null) {
                this.cancelTask(oldTask);
                taskList.remove(oldTask);
                this.addTask(task,cookId);
            } else
                return false;
        }
        return true;
    }

    /**
     * Puts the list back even when it is new, so merely asking for an unknown id leaves an empty
     * list under it.
     */
    private ArrayList<Task> getTaskList(String cookId) {
        ArrayList<Task> taskList = this.taskLists.get(cookId);
        if (taskList == null) {
            taskList = new ArrayList<>();
        }

        this.taskLists.put(cookId, taskList);
        return taskList;
    }

    /**
     * Returns the first task with a matching key, or null when none matches.
     */
    private Task findTask(String key, ArrayList<Task> tasks) {
        Iterator<Task> iterator = tasks.iterator();

        Task task;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            task = iterator.next();
        } while (!TextUtils.equals(key, task.key));

        return task;
    }

    /**
     * With a delay, it waits for the time left until runAt on a thread of its own; otherwise it
     * starts at once.
     */
    private void runOrDefer(Task task) {
        // Waits only the time left until runAt, not the full delay.
        if (task.delay > 0L) {
            this.postTask(task, task.runAt - System.currentTimeMillis());
        } else {
            this.runTask(task);
        }
    }

    final void runTask(Task task) {
        // After its first run, a repeating task loses its delay, so later runOrDefer calls start
        // it directly instead of spawning a sleeping thread.
        if (task.interval > 0L) {
            task.delay = 0L;
        }

        if (task.serial) {
            this.serialExecutor.execute(task.runnable);
        } else {
            // Stored before it starts, so afterExecute finds it even when it ends at once.
            FutureTask<Void> future = new FutureTask<>(task.runnable, null);
            this.runningFutures.put(task.runnable, future);
            this.threadPool.execute(future);
        }
    }

    /**
     * Returns false only for a missing task or runnable. Example: Task(2000, 5000) has runAt = now
     * + 2000, so it goes to runOrDefer for a 2000 ms wait; it is then stored with runAt = now +
     * 2000 + 5000. A task with no interval is never stored.
     */
    public boolean addTask(Task task,String cookId) {
        if ((task == null) || (task.runnable == null))
            return false;
        synchronized (this.taskLists) {
            ArrayList<Task> taskList = this.getTaskList(cookId);
            if (!containsTask(task, taskList)) {
                if (task.runAt <= System.currentTimeMillis()) {
                    this.runOrDefer(task);
                } else if(task.delay > 0L){
                    this.runOrDefer(task);
                }
                if (task.interval > 0L) {
                    task.runAt = System.currentTimeMillis() + task.delay + task.interval;
                    taskList.add(task);
                    this.rescheduleFor(task);
                }
            }else{
                // The same key already exists for this id, so the old task is cancelled and
                // swapped for this one.
                this.replaceTask(task,cookId);
            }
        }

        return true;
    }

    /**
     * Cancels every stored task, then drops the id's list altogether.
     */
    public void removeTasks(String cookId) {
        synchronized (this.taskLists) {
            ArrayList<Task> taskList = getTaskList(cookId);
            Iterator<Task> iterator = taskList.iterator();

            while (iterator.hasNext()) {
                Task task = iterator.next();
                this.cancelTask(task);
            }

            taskList.clear();
            this.taskLists.remove(cookId);
        }
    }

    /**
     * A non-static inner class, so it is built against a scheduler instance: scheduler.new
     * Task(...).
     */
    public class Task {
        public long interval;
        public boolean serial;
        public Runnable runnable;
        public long delay;
        long runAt;
        public String key;

        public Task(long delay, long interval, boolean serial, String key, Runnable runnable) {
            this.delay = delay;
            // runAt is fixed here, so a task built earlier and added later may already be due.
            this.runAt = System.currentTimeMillis() + delay;
            this.interval = interval;
            this.serial = serial;
            this.runnable = runnable;
            this.key = key;
        }
    }

    /**
     * Runs queued runnables on the pool one after another. execute only starts the queue when
     * nothing is current; other items wait until runNext is called again.
     */
    class SerialExecutor implements Executor {
        final LinkedList<Runnable> queue;
        Runnable current;

        private SerialExecutor() {
            this.queue = new LinkedList<>();
        }

        protected synchronized void runNext() {
            this.current = this.queue.poll();
            if (this.current != null) {
                TaskScheduler.this.threadPool.execute(this.current);
            }

        }

        public synchronized void removeRunnable(Runnable r) {
            Iterator<Runnable> it = this.queue.iterator();
            while (it.hasNext()) {
                // The cast holds because execute wraps every item in a SerialRunnable; the match
                // is by identity with the caller's runnable.
                if (((SerialRunnable) it.next()).runnable == r) {
                    it.remove();
                }
            }
        }

        @Override
        public synchronized void execute(Runnable r) {
            this.queue.offer(new SerialRunnable(this, r));
            if (this.current == null) {
                this.runNext();
            }

        }

    }

    private class TaskThreadPool extends ThreadPoolExecutor {
        public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }

        /**
         * Drops the runningFutures entry once its future r finishes.
         */
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // r is the FutureTask here, and this removes the entry whose value equals it; serial
            // runnables are never in the map, so nothing changes for them.
            TaskScheduler.this.runningFutures.values().remove(r);
            super.afterExecute(r, t);
        }
    }
}
