/*
 * Supplies StreamFactory to the Dagger object graph as a singleton binding; get builds it with the
 * no-argument constructor, and the adapter injects no members into it.
 */
package com.belleno.emea.and.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing an injection of a shared resource.
 *
 */
public final class StreamFactory$$InjectAdapter extends Binding<StreamFactory> implements Provider<StreamFactory> {

    public StreamFactory$$InjectAdapter() {
        super("com.belleno.emea.and.utils.factories.StreamFactory", "members/com.belleno.emea.and.utils.factories.StreamFactory", true, StreamFactory.class);
    }

    @Override
    public StreamFactory get() {
        StreamFactory result = new StreamFactory();
        return result;
    }

}
