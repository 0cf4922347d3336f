/*
 * Plain JUnit tests of PrioritizedTaskScheduler and TaskScheduler, each given one slot and an
 * executor that only collects the runnables it is handed. drain then runs them on the test thread,
 * so start order and cancellation can be checked without any threads.
 */
package com.belleno.emea.and.utils.concurrent;

import static org.junit.Assert.*;

import com.belleno.emea.and.persistentcache.PersistentCacheTaskPriority;
import com.belleno.emea.and.persistentcache.PersistentCacheTaskPriority.PersistentCacheTaskType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class PrioritizedTaskSchedulerTest {
	private final List<Runnable> _handedOut = new ArrayList<>();
	private final Executor _executor = _handedOut::add;
	private final List<String> _ran = new ArrayList<>();

	private Runnable task(final String name) {
		return () -> _ran.add(name);
	}

	/** Runs what the executor got, one at a time, as a worker would. */
	private void drain() {
		// An index loop rather than for-each, because running one handed-out runnable can hand out
		// the next one and so append to this list while it is being walked.
		for (int i = 0; i < _handedOut.size(); i++) {
			_handedOut.get(i).run();
		}
	}

	@Test
	public void queuedTasksStartByPriorityNullLastTiesInArrivalOrder() {
		PrioritizedTaskScheduler<PersistentCacheTaskPriority> scheduler = new PrioritizedTaskScheduler<>(_executor, 1);
		scheduler.schedule(task("first"), null);
		scheduler.schedule(task("none"), null);
		scheduler.schedule(task("purge"), new PersistentCacheTaskPriority(PersistentCacheTaskType.PURGE));
		scheduler.schedule(task("write1"), new PersistentCacheTaskPriority(PersistentCacheTaskType.WRITE));
		scheduler.schedule(task("read"), new PersistentCacheTaskPriority(PersistentCacheTaskType.READ));
		scheduler.schedule(task("write2"), new PersistentCacheTaskPriority(PersistentCacheTaskType.WRITE));
		// With one slot, only the first task goes to the executor at once; the rest wait in the
		// queue.
		assertEquals(1, _handedOut.size());
		drain();
		// first started before anything else was queued. Then READ runs, both WRITEs in arrival
		// order, PURGE, and the task with no priority last.
		assertEquals(List.of("first", "read", "write1", "write2", "purge", "none"), _ran);
	}

	@Test
	public void cancelAllEmptiesTheQueueAndCancelsTheRunningTask() {
		PrioritizedTaskScheduler<Integer> scheduler = new PrioritizedTaskScheduler<>(_executor, 1);
		scheduler.schedule(task("running"), 1);
		scheduler.schedule(task("waiting"), 2);
		// The runnable already handed out for "running" must do nothing when drained, and
		// "waiting" is dropped.
		scheduler.cancelAll();
		drain();
		assertTrue(_ran.isEmpty());
		assertTrue(scheduler.getRunningTasks().isEmpty());
		// After cancelAll, the scheduler accepts and runs tasks again.
		scheduler.schedule(task("after"), 1);
		drain();
		assertEquals(List.of("after"), _ran);
	}

	@Test
	public void cancelReachesTheScheduledRunningTask() {
		PrioritizedTaskScheduler<Integer> scheduler = new PrioritizedTaskScheduler<>(_executor, 1);
		Runnable running = task("running");
		scheduler.schedule(running, 1);
		scheduler.schedule(task("next"), 1);
		// Cancelling the task already handed out skips its work, but still frees the slot so that
		// "next" runs.
		scheduler.cancel(running);
		drain();
		assertEquals(List.of("next"), _ran);
	}

	@Test
	public void aPausedSchedulerKeepsEveryTaskScheduledMeanwhile() {
		// While paused, all twelve tasks must be kept, and every one runs after resume.
		TaskScheduler scheduler = new TaskScheduler(_executor, 1);
		scheduler.pause();
		for (int i = 0; i < 12; i++) {
			scheduler.schedule(task("t" + i));
		}
		scheduler.resume();
		drain();
		assertEquals(12, _ran.size());
	}
}
