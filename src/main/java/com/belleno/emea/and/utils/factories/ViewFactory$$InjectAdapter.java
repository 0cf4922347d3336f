/*
 * Supplies ViewFactory to the Dagger object graph as a singleton binding; get returns a
 * ViewFactory built with its no-argument constructor, with no members to inject.
 */
package com.belleno.emea.and.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing an injection of a shared resource.
 *
 */
public final class ViewFactory$$InjectAdapter extends Binding<ViewFactory> implements Provider<ViewFactory> {

    public ViewFactory$$InjectAdapter() {
        super("com.belleno.emea.and.utils.factories.ViewFactory", "members/com.belleno.emea.and.utils.factories.ViewFactory", true, ViewFactory.class);
    }

    @Override
    public ViewFactory get() {
        ViewFactory result = new ViewFactory();
        return result;
    }

}
