/*
 * Supplies ThreadUtils to the Dagger object graph as a singleton binding; get calls the
 * no-argument constructor, and the adapter declares no dependencies, so nothing is injected into
 * the result.
 */
package com.belleno.emea.and.utils.concurrent;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing an injection of a shared resource.
 *
 */
public final class ThreadUtils$$InjectAdapter extends Binding<ThreadUtils> implements Provider<ThreadUtils> {

    public ThreadUtils$$InjectAdapter() {
        super("com.belleno.emea.and.utils.concurrent.ThreadUtils", "members/com.belleno.emea.and.utils.concurrent.ThreadUtils", true, ThreadUtils.class);
    }

    @Override
    public ThreadUtils get() {
        ThreadUtils result = new ThreadUtils();
        return result;
    }

}
