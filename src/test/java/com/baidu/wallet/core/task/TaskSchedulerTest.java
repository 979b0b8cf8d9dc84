/*
 * Exercises a TaskScheduler through its inner Task type, added under a second string argument and
 * removed in bulk by that same string. The first test covers immediate, delayed and periodic
 * tasks, a later task replacing an earlier one with the same key, and removal stopping every task
 * in a group. The second checks that a short delay is not held up by longer ones queued before it.
 * The third checks that serial tasks run one after another and that a queued one can be removed
 * before it starts.
 */
package com.baidu.wallet.core.task;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

public class TaskSchedulerTest {
    /**
     * The name includes System.nanoTime, so each test instance asks getInstance for a name no
     * other test uses.
     */
    private final TaskScheduler scheduler = TaskScheduler.getInstance("test" + System.nanoTime());

    /**
     * Arguments go straight to the Task constructor in this order: delay and interval in
     * milliseconds, serial flag, key, then the work to run.
     */
    private TaskScheduler.Task task(long delay, long interval, boolean serial, String key, Runnable r) {
        return scheduler.new Task(delay, interval, serial, key, r);
    }

    @Test
    public void runsAtOnceDelayedPeriodicReplacedByKeyAndRemovedByCookId() throws Exception {
        // Taken before any task is added, so the check on the delayed task at 46 measures from a
        // point no later than its scheduling.
        long start = System.currentTimeMillis();
        CountDownLatch now = new CountDownLatch(1), later = new CountDownLatch(1), ticks = new CountDownLatch(3);
        AtomicLong laterAt = new AtomicLong();
        AtomicInteger oldTicks = new AtomicInteger(), newTicks = new AtomicInteger();
        assertTrue(scheduler.addTask(task(0, 0, false, "now", now::countDown), "c"));
        scheduler.addTask(task(400, 0, false, "later", () -> {
            laterAt.set(System.currentTimeMillis());
            later.countDown();
        }), "c");
        // Same key "tick" as the next task, so this one is expected to be replaced; assertion 48
        // lets it have run at most once before that.
        scheduler.addTask(task(0, 200, false, "tick", oldTicks::incrementAndGet), "c");
        scheduler.addTask(task(0, 200, false, "tick", () -> {
            newTicks.incrementAndGet();
            ticks.countDown();
        }), "c");
        // A long-interval task in group "c", so the empty-map check at 57 also needs removeTasks
        // to drop a task that is between runs.
        scheduler.addTask(task(0, 5000, false, "slow", () -> { }), "c");
        assertTrue(now.await(1, SECONDS));
        assertTrue(later.await(2, SECONDS));
        // The 400 ms task must not have fired early.
        assertTrue(laterAt.get() - start >= 400);
        // Three runs of the replacing task at a 200 ms interval within 3 s.
        assertTrue(ticks.await(3, SECONDS));
        assertTrue(oldTicks.get() <= 1);

        scheduler.removeTasks("c");
        // Gives a run already under way time to finish before the count is sampled.
        Thread.sleep(300);
        int stopped = newTicks.get();
        // 1200 ms is six 200 ms periods, so any surviving periodic task would move the count.
        Thread.sleep(1200);
        assertEquals(stopped, newTicks.get());
        // Reads the private runningFutures map by reflection; after removeTasks("c") it must hold
        // no entries at all.
        Field futures = TaskScheduler.class.getDeclaredField("runningFutures");
        futures.setAccessible(true);
        assertEquals(0, ((Map<?, ?>) futures.get(scheduler)).size());
    }

    @Test
    public void aShortDelayIsNotHeldBackByLongerOnes() throws Exception {
        // Five 5000 ms tasks are queued first; the 100 ms task must still fire within 1 s, so due
        // times rather than insertion order decide what runs next.
        for (int i = 0; i < 5; i++) {
            scheduler.addTask(task(5000, 0, false, "long" + i, () -> { }), "d");
        }
        CountDownLatch soon = new CountDownLatch(1);
        scheduler.addTask(task(100, 0, false, "short", soon::countDown), "d");
        assertTrue(soon.await(1, SECONDS));
    }

    @Test
    public void serialTasksRunInOrderAndAQueuedOneIsRemovedByCookId() throws Exception {
        CountDownLatch release = new CountDownLatch(1), done = new CountDownLatch(1);
        List<String> runs = Collections.synchronizedList(new ArrayList<>());
        // s1 blocks on release, so every serial task added after it must wait.
        scheduler.addTask(task(0, 0, true, "s1", () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            runs.add("s1");
        }), "a");
        scheduler.addTask(task(0, 0, true, "s2", () -> {
            runs.add("s2");
            done.countDown();
        }), "a");
        // A serial task in another group with a 60 s interval; it queues behind the blocked s1.
        scheduler.addTask(task(0, 60_000, true, "s3", () -> runs.add("s3")), "b");
        Thread.sleep(200);
        // After 200 ms nothing has been recorded: s1 is still blocked, and s2 and s3 are waiting
        // behind it.
        assertEquals(Collections.emptyList(), runs);
        // Removes s3 while it is still queued, before s1 is released.
        scheduler.removeTasks("b");
        release.countDown();
        assertTrue(done.await(2, SECONDS));
        // Leaves time for s3 to run if its removal had not taken effect; the list must then hold
        // exactly s1 followed by s2.
        Thread.sleep(300);
        assertEquals(Arrays.asList("s1", "s2"), runs);
    }
}
