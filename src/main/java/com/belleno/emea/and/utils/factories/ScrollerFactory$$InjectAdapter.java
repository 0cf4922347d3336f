/*
 * Supplies ScrollerFactory to the Dagger object graph as a singleton binding; get returns a
 * ScrollerFactory built with its no-argument constructor, with no members to inject.
 */
package com.belleno.emea.and.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing an injection of a shared resource.
 *
 */
public final class ScrollerFactory$$InjectAdapter extends Binding<ScrollerFactory> implements Provider<ScrollerFactory> {

    public ScrollerFactory$$InjectAdapter() {
        super("com.belleno.emea.and.utils.factories.ScrollerFactory", "members/com.belleno.emea.and.utils.factories.ScrollerFactory", true, ScrollerFactory.class);
    }

    @Override
    public ScrollerFactory get() {
        ScrollerFactory result = new ScrollerFactory();
        return result;
    }

}
