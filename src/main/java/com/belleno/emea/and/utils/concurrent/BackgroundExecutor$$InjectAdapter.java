/*
 * Supplies BackgroundExecutor instances to the Dagger object graph as a singleton binding; get
 * builds each one with the no-argument constructor, which creates the cached thread pool that the
 * executor hands its work to.
 */
package com.belleno.emea.and.utils.concurrent;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing an injection of a shared resource.
 *
 */
public final class BackgroundExecutor$$InjectAdapter extends Binding<BackgroundExecutor> implements Provider<BackgroundExecutor> {

    public BackgroundExecutor$$InjectAdapter() {
        super("com.belleno.emea.and.utils.concurrent.BackgroundExecutor", "members/com.belleno.emea.and.utils.concurrent.BackgroundExecutor", true, BackgroundExecutor.class);
    }

    @Override
    public BackgroundExecutor get() {
        BackgroundExecutor result = new BackgroundExecutor();
        return result;
    }

}
