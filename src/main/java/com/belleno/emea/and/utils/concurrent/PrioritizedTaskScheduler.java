/*
 * Every task is wrapped in a PrioritizedTask that carries its priority and a sequence number from
 * a shared counter. The priority queue handed to TaskScheduler orders these wrappers with ORDER,
 * and the sequence breaks ties so that equal priorities run in arrival order. Cancelling matches
 * either the wrapper or the task it wraps.
 */
package com.belleno.emea.and.utils.concurrent;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A {@link TaskScheduler} whose waiting tasks start by priority: the greater priority first, a null
 * priority last, equal priorities in arrival order. The executor may still be null when it is built;
 * it is first used by schedule.
 */
public class PrioritizedTaskScheduler<P extends Comparable<? super P>> extends TaskScheduler {
	private static final Comparator<Runnable> ORDER = new Comparator<Runnable>() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public int compare(Runnable r1, Runnable r2) {
			PrioritizedTask<?> t1 = (PrioritizedTask<?>) r1;
			PrioritizedTask<?> t2 = (PrioritizedTask<?>) r2;
			// Example: a null priority against a set one gives 1, so the null goes last; two nulls
			// fall through to the sequence.
			if (t1._priority == null || t2._priority == null) {
				if (t1._priority != t2._priority) {
					return t1._priority == null ? 1 : -1;
				}
			} else {
				// Compared as t2 against t1, so a greater priority sorts first. Example: with
				// priorities 3 and 5, the task with 5 comes first.
				int cmp = ((Comparable) t2._priority).compareTo(t1._priority);
				if (cmp != 0) {
					return cmp;
				}
			}
			return Long.compare(t1._sequence, t2._sequence);
		}
	};

	private final AtomicLong _sequence = new AtomicLong();

	public PrioritizedTaskScheduler(Executor executor, int maxSimultaneousTasks) {
		// 11 is only the initial capacity; the queue grows as needed.
		super(executor, new PriorityBlockingQueue<Runnable>(11, ORDER), maxSimultaneousTasks);
	}

	/**
	 * Schedules a task with its priority (null ranks last).
	 */
	public void schedule(Runnable task, P priority) {
		// getAndIncrement gives each task a unique, increasing sequence, even across threads.
		super.schedule(new PrioritizedTask<P>(task, priority, _sequence.getAndIncrement()));
	}

	/**
	 * A task without a priority ranks last.
	 */
	@Override
	public synchronized void schedule(Runnable task) {
		// A task that is already wrapped goes to the queue as it is, so it is not wrapped twice.
		if (task instanceof PrioritizedTask) {
			super.schedule(task);
		} else {
			schedule(task, null);
		}
	}

	/**
	 * Cancels the running task that was scheduled as toCancel.
	 */
	@Override
	public synchronized void cancel(Runnable toCancel) {
		for (Runnable running : getRunningTasks()) {
			// Running tasks are the wrappers, so the caller's own task is matched through _task.
			if (running == toCancel || ((PrioritizedTask<?>) running)._task == toCancel) {
				super.cancel(running);
			}
		}
	}

	private static final class PrioritizedTask<P> implements Runnable {
		final Runnable _task;
		final P _priority;
		final long _sequence;

		PrioritizedTask(Runnable task, P priority, long sequence) {
			_task = task;
			_priority = priority;
			_sequence = sequence;
		}

		@Override
		public void run() {
			_task.run();
		}
	}
}
