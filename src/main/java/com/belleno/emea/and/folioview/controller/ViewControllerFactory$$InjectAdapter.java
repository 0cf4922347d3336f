package com.belleno.emea.and.folioview.controller;

import com.belleno.emea.and.signal.SignalFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A type-safe factory for {@link ViewControllerFactory}. It is able to inject instances
 * of said class.
 */
public final class ViewControllerFactory$$InjectAdapter extends Binding<ViewControllerFactory>
implements Provider<ViewControllerFactory>, MembersInjector<ViewControllerFactory>
{
    // Fields for the instances to be injected.
    private Binding<SignalFactory> _signalFactory;
    private Binding<FolioViewUtils> _folioViewUtils;

    /**
     * Constructs the adapter for {@link ViewControllerFactory}.
     */
    public ViewControllerFactory$$InjectAdapter()
    {
        // The keys must equal the fully qualified class name, with "members/" for member
        // injection; true marks the binding as a singleton, matching @Singleton.
        super("com.belleno.emea.and.folioview.controller.ViewControllerFactory", "members/com.belleno.emea.and.folioview.controller.ViewControllerFactory", true, ViewControllerFactory.class);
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
        // Keys are plain type-name strings, so renaming or moving either class breaks linking
        // unless these are updated.
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.belleno.emea.and.signal.SignalFactory", ViewControllerFactory.class);
        _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.belleno.emea.and.folioview.controller.FolioViewUtils", ViewControllerFactory.class);
    }

    /**
     * Assembles this instance's dependencies.
     *
     * @param getBindings a list of bindings to which this adapter's
     * dependencies can be added.
     * @param injectMembersBindings the list of member injection bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Both go into the members set, not getBindings, because they are field dependencies
        // rather than constructor arguments.
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_folioViewUtils);
    }

    /**
     * Retrieves the instance.
     *
     * @return the fully-injected instance.
     */
    @Override
    public ViewControllerFactory get()
    {
        // The constructor takes no arguments; the fields get their values only in injectMembers
        // below.
        ViewControllerFactory result = new ViewControllerFactory();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the fields annotated with
     * {@literal @}Inject only.
     *
     * @param object the object whose members need to be injected.
     */
    @Override
    public void injectMembers(ViewControllerFactory object)
    {
        // Requires attach to have run first, otherwise these bindings are null.
        object._signalFactory = _signalFactory.get();
        object._folioViewUtils = _folioViewUtils.get();
    }

}
