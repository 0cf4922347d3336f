package com.belleno.emea.and.folioview.gesture;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A type-safe factory for {@link FolioViewGestureDetector}. It is able to inject instances
 * of said class.
 */
public final class FolioViewGestureDetector$$InjectAdapter extends Binding<FolioViewGestureDetector>
implements Provider<FolioViewGestureDetector>
{
    // Fields for the instances to be injected.
    private Binding<Context> context;
    private Binding<FolioViewGestureListener> listener;

    /**
     * Constructs the adapter for {@link FolioViewGestureDetector}.
     */
    public FolioViewGestureDetector$$InjectAdapter()
    {
        // true marks this binding as a singleton, matching the @Singleton annotation, so the graph
        // hands out one detector.
        super("com.belleno.emea.and.folioview.gesture.FolioViewGestureDetector", "members/com.belleno.emea.and.folioview.gesture.FolioViewGestureDetector", true, FolioViewGestureDetector.class);
    }

    /**
     * Attaches the Dagger linker to this adapter.
     *
     * @param linker The linker that we will use to request bindings
     * (dependencies) for our instance.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        // The graph must provide a binding keyed by the exact name android.content.Context for
        // linking to succeed.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", FolioViewGestureDetector.class);
        listener = (Binding<FolioViewGestureListener>) linker.requestBinding("com.belleno.emea.and.folioview.gesture.FolioViewGestureListener", FolioViewGestureDetector.class);
    }

    /**
     * Assembles this instance's dependencies.
     *
     * @param getBindings a list of bindings to which this adapter's
     * dependencies can be added.
     * @param injectMembersBindings another list of bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Both are constructor arguments, so they must resolve before the instance exists; nothing
        // is injected into fields afterwards.
        getBindings.add(context);
        getBindings.add(listener);
    }

    /**
     * Retrieves the instance.
     *
     * @return the fully-injected instance.
     */
    @Override
    public FolioViewGestureDetector get()
    {
        // No injectMembers call, since only constructor injection is used; a null listener from
        // the graph makes the constructor throw IllegalArgumentException.
        FolioViewGestureDetector result = new FolioViewGestureDetector(context.get(), listener.get());
        return result;
    }

}
