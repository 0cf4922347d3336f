package com.belleno.emea.and.utils.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler _uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {}

    /** whether the current thread is the main thread (UI thread) */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** runs the task at once if on the main thread (UI thread), else posts it there */
    public void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this method returns; from other threads it runs
        // later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            _uiHandler.post(task);
        }
    }

    /** posts the task to the main thread (UI thread) after the given delay */
    public void runOnUiThread(Runnable task, long delayMillis) {
        // Always posted, even from the main thread, so it never runs synchronously.
        _uiHandler.postDelayed(task, delayMillis);
    }

    /** posts the task to the message queue of the supplied view */
    public void post(View view, Runnable task) {
        view.post(task);
    }

}
