package com.belleno.emea.and.utils.concurrent;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import net.jcip.annotations.GuardedBy;

/**
 * <p/>
 * Schedules {@link Runnable} instances for execution in order and with a maximum number of
 * simultaneous tasks allowed at any given time.
 */
public class TaskScheduler {
    /**
     * Holds exactly the tasks handed to the executor and not yet completed; its size is checked
     * against the maximum.
     */
    @GuardedBy("this") private final Set<Runnable> _runningTasks = new LinkedHashSet<>();
    @GuardedBy("this") private boolean _isPaused = false;
    /**
     * Maps each running task to its future so cancel can reach it; entries leave on completion.
     */
    @GuardedBy("this") private Map<Runnable, ListenableFuture<Void>> _taskToWrapper = new LinkedHashMap<>();
    private final Executor _executor;
    private final BlockingQueue<Runnable> _queue;
    private final int _maxSimultaneousTasks;

    /**
     * Constructs a TaskScheduler
     *
     * @param executor              Executor to run tasks in
     * @param queue                 Queue instance to queue pending tasks in
     * @param maxSimultaneousTasks  maximum number of simultaneous tasks that this instance allow!
     *
     * @throws IllegalArgumentException if maxSimultaneousTasks is less than 1
     */
    /* package */ TaskScheduler(Executor executor, BlockingQueue<Runnable> queue, int maxSimultaneousTasks) {
        // Zero or negative would leave every scheduled task queued forever.
        if (maxSimultaneousTasks < 1) {
            throw new IllegalArgumentException("Must be able to run at least 1 task!");
        }
        _executor = executor;
        _queue = queue;
        _maxSimultaneousTasks = maxSimultaneousTasks;
    }
    /**
     * Constructs a TaskScheduler
     *
     * @param executor              Executor to run tasks in
     * @param maxSimultaneousTasks  maximum number of simultaneous tasks that this instance allow!
     *
     * @throws IllegalArgumentException if maxSimultaneousTasks is less than 1
     */
    public TaskScheduler(Executor executor, int maxSimultaneousTasks) {
        this(executor, new LinkedBlockingQueue<Runnable>(), maxSimultaneousTasks);
    }

    /**
     * Schedules a runnable task
     *
     * @param task  The runnable instance to schedule
     */
    public synchronized void schedule(Runnable task) {
        // Queued tasks start in FIFO order, one per completed task or resume.
        if (!hasCapacityToRun() || _isPaused) {
            _queue.add(task);
        } else {
            // Recorded before execute, so a completion that happens inside execute, as with a
            // same-thread executor, still finds the task to remove.
            ListenableFutureTask<Void> future = wrap(task);
            _taskToWrapper.put(task, future);
            _runningTasks.add(task);
            _executor.execute(future);
        }
    }

    /**
     * Resumes running tasks
     */
    public synchronized void resume() {
        // Only one queued task is started here; further ones start as running tasks complete.
        if (_isPaused) {
            _isPaused = false;
            runNextTask();
        }
    }

    /**
     * Pauses starting of further tasks; tasks that are already running continue.
     */
    public synchronized void pause() {
        _isPaused = true;
    }

    /**
     * Whether or not this instance is paused
     *
     * @return  true if paused else false
     */
    public synchronized boolean isPaused() {
        return _isPaused;
    }

    /**
     * Cancels a specific running task
     *
     * @param toCancel  The task to cancel
     */
    public synchronized void cancel(Runnable toCancel) {
        // Queued, finished or unknown tasks have no entry and are ignored; a queued task stays
        // queued.
        ListenableFuture future = _taskToWrapper.get(toCancel);
        if (future != null) {
            // Cancellation also fires the completion listener, which frees the slot and starts the
            // next queued task.
            future.cancel(true);
        }
    }

    /**
     * Cancels all running tasks and clears the queue
     */
    public synchronized void cancelAll() {
        // Cleared first so the completions fired by the cancellations below find nothing to start.
        _queue.clear();
        Iterator<Runnable> runningIterator = _runningTasks.iterator();
        while (runningIterator.hasNext()) {
            ListenableFuture future = _taskToWrapper.get(runningIterator.next());
            // Removed before cancel so the listener's own removal runs without touching this
            // iterator.
            runningIterator.remove();
            future.cancel(true);
        }
    }

    /*package*/ synchronized Set<Runnable> getRunningTasks() {
        // A copy, so callers can iterate without holding the lock.
        return new LinkedHashSet<>(_runningTasks);
    }

    /**
     * Whether or not this instance is allowed running more tasks simultaneously
     *
     * @return  true if capacity for running else false
     */
    synchronized boolean hasCapacityToRun() {
        return _runningTasks.size() < _maxSimultaneousTasks;
    }

    /**
     * Runs on whichever thread completes or cancels the future; the lock makes it safe from worker
     * threads.
     */
    private synchronized void onTaskComplete(Runnable task) {
        _taskToWrapper.remove(task);
        _runningTasks.remove(task);
        runNextTask();
    }

    private synchronized ListenableFutureTask<Void> wrap(final Runnable task) {
        // Null result, since the future is typed Void.
        ListenableFutureTask<Void> future = ListenableFutureTask.create(task, null);
        future.addListener(new Runnable() {
            @Override public void run() {
                onTaskComplete(task);
            }
        }, MoreExecutors.directExecutor());
        return future;
    }

    private synchronized void runNextTask() {
        if (!_isPaused) {
            Runnable runnable = _queue.poll();
            if (runnable != null) {
                // schedule checks capacity and pause again, so the task may go back into the
                // queue.
                schedule(runnable);
            }
        }
    }
}
