package com.belleno.emea.and.model.operation;

import com.belleno.emea.and.utils.factories.OperationFactory;
import com.belleno.emea.and.utils.operation.Operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding is a collection of all of the parameters and contributions related to a single
 * dependency. In this case, the object to be injected is an instance of {@link FolioParse}.
 * A Binding can be linked twice:
 * <ul>
 *   <li>When dependencies are linked. After this step, {@link #getDependencies} returns a
 *   meaningful value.</li>
 *   <li>When dependencies are injected. After this step, {@link #get} returns a meaningful
 *   result.</li>
 * </ul>
 * The order in which a graph of bindings is linked is undefined.
 */
public final class FolioParse$$InjectAdapter extends Binding<FolioParse> implements MembersInjector<FolioParse>
{
    private Binding<OperationFactory> _operationFactory;
    private Binding<Operation> supertype;

    public FolioParse$$InjectAdapter()
    {
        // There is no provide key because FolioParse is constructed with a folio and an index.
        // Only its members are injected afterwards.
        super(null, "members/com.belleno.emea.and.model.operation.FolioParse", false, FolioParse.class);
    }

    /**
     * Used to link the bindings for the dependencies of this object. This step shares the
     * dependencies in an arbitrary order: if dependencies have a cycle all of the links in the
     * cycle are linked to partially-initialized bindings.
     * <p/>
     * Implementations of this method must call Linker.requestBinding() for each binding this binding
     * depends upon, passing the object graph providing this binding as that method's
     * {@code library} parameter. The most common way to do this is to simply use the {@code library}
     * parameter of this method:
     * <pre>{@code
     *   @Override public void attach(Linker linker) {
     *    mListType = (Binding<List<T>>) linker.requestBinding(
     *        "java.util.List<? extends T>", mActionRequest);
     *   }
     * }</pre>
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        // Requested by fully qualified type name, with FolioParse.class passed as the requester so
        // a missing binding points back here.
        _operationFactory = (Binding<OperationFactory>)linker.requestBinding(
                "com.belleno.emea.and.utils.factories.OperationFactory",
                FolioParse.class);
        // The "members/" key injects Operation's own fields and does not provide an Operation
        // instance.
        supertype = (Binding<Operation>)linker.requestBinding(
                "members/com.belleno.emea.and.utils.operation.Operation",
                FolioParse.class,
                false,
                true);
    }

    /**
     * Adds all of the dependencies of this object to {@code getBindings} and {@code
     * injectMembersBindings}. This method should not be used by injector implementations.
     * <p/>
     * Dependencies should be either instance members who are annotated with {@code @Inject}, or
     * constructor parameters that are annotated with {@code @Inject}.
     * <p/>
     * To reduce bytecode, dependencies are often shared with a MembersInjector&lt;T&gt;
     * implementation. Sharing dependencies in this manner will result in two circular dependencies
     * on the {@code getBindings} set: {@code customProvider->injectsMembers->injectMembers} and
     * {@code injectMembers->customProvider}. If multiple bindings share a MembersInjector, both of
     * them should be included in the {@code getBindings} set, but only one in the {@code
     * injectMembersBindings} set.
     *
     * @param getBindings           bindings for dependencies of the instance being injected
     * @param injectMembersBindings bindings that inject members of instances being injected
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings)
    {
        // Only field injection is used, so getBindings is left untouched.
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects the dependencies of {@code object}. This can be used to inject instances which don't
     * have {@code @Inject} constructors.
     */
    @Override public void injectMembers(FolioParse object)
    {
        // This is valid only after attach(). The factory must be set before doWork runs, because
        // parseArticle uses it for every article.
        object._operationFactory = _operationFactory.get();
        supertype.injectMembers(object);
    }
}
