/*
 * Wires OperationFactory into the Dagger object graph. attach asks the linker for the
 * SignalFactory and ObjectGraph bindings, and getDependencies reports both as members-injection
 * dependencies. get builds a factory with the no-argument constructor and then fills its two
 * fields through injectMembers. attach must run before get or injectMembers, because both read the
 * bindings that attach stores.
 */
package com.belleno.emea.and.utils.factories;

import com.belleno.emea.and.signal.SignalFactory;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection of a shared resource.
 *
 */
public final class OperationFactory$$InjectAdapter extends Binding<OperationFactory> implements Provider<OperationFactory>, MembersInjector<OperationFactory> {
    private Binding<SignalFactory> _signalFactory;
    private Binding<ObjectGraph> _applicationGraph;

    public OperationFactory$$InjectAdapter() {
        super("com.belleno.emea.and.utils.factories.OperationFactory", "members/com.belleno.emea.and.utils.factories.OperationFactory", true, OperationFactory.class);
    }

    @Override
    public void attach(Linker linker) {
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.belleno.emea.and.signal.SignalFactory", OperationFactory.class);
        _applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", OperationFactory.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_applicationGraph);
    }

    @Override
    public OperationFactory get() {
        OperationFactory result = new OperationFactory();
        // The fields are set after construction because OperationFactory receives them as injected
        // fields, not as constructor parameters.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(OperationFactory object) {
        // Each get on a stored binding returns the graph's instance for that key.
        object._signalFactory = _signalFactory.get();
        object._applicationGraph = _applicationGraph.get();
    }

}
