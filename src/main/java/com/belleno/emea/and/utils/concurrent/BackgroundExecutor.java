package com.belleno.emea.and.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * An executor instance backed by a cached thread pool, for background operation work.
 *
 */
@Singleton
public class BackgroundExecutor implements Executor {
    /**
     * A cached pool creates threads on demand and reuses idle ones, so submitted work never waits
     * for a free thread.
     */
    private Executor _instance = null;

    @Inject public BackgroundExecutor() {
        _instance = Executors.newCachedThreadPool();
    }

    @Override
    public void execute(Runnable runnable) {
        _instance.execute(runnable);
    }
}
