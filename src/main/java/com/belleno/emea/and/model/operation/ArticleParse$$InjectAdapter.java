package com.belleno.emea.and.model.operation;

import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.factories.StreamFactory;
import com.belleno.emea.and.utils.operation.Operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding is a collection of all of the parameters and contributions related to a single
 * dependency. In this case, the object to be injected is an instance of {@link ArticleParse}.
 * A Binding can be linked twice:
 * <ul>
 *   <li>When dependencies are linked. After this step, {@link #getDependencies} returns a
 *   meaningful value.</li>
 *   <li>When dependencies are injected. After this step, {@link #get} returns a meaningful
 *   result.</li>
 * </ul>
 * The order in which a graph of bindings is linked is undefined.
 */
public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse>
{
    private Binding<FileUtils> _fileUtils;
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<StreamFactory> _streamFactory;
    private Binding<Operation> supertype;

    public ArticleParse$$InjectAdapter()
    {
        // There is no provide key because ArticleParse has no @Inject constructor. Instances are
        // built with an Article and only have their members injected afterwards.
        super(null, "members/com.belleno.emea.and.model.operation.ArticleParse", false, ArticleParse.class);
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
        // Each dependency is requested by its fully qualified type name. ArticleParse.class is
        // passed as the requester so a missing binding can be traced back to this class.
        _folioXmlReader = (Binding<FolioXmlReader>)linker.requestBinding(
                "com.belleno.emea.and.foliomodel.parser.FolioXmlReader",
                ArticleParse.class);
        _streamFactory = (Binding<StreamFactory>)linker.requestBinding(
                "com.belleno.emea.and.utils.factories.StreamFactory",
                ArticleParse.class);
        _fileUtils = (Binding<FileUtils>)linker.requestBinding(
                "com.belleno.emea.and.utils.FileUtils",
                ArticleParse.class);
        _persistenceManager = (Binding<PersistenceManager>)linker.requestBinding(
                "com.belleno.emea.and.persistence.PersistenceManager",
                ArticleParse.class);
        // The superclass is requested by its "members/" key so it injects Operation's fields
        // instead of providing an Operation instance. The two flags relax the checks applied to
        // that binding.
        supertype = (Binding<Operation>)linker.requestBinding(
                "members/com.belleno.emea.and.utils.operation.Operation",
                ArticleParse.class,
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
        // Everything goes into injectMembersBindings and nothing into getBindings, since this
        // adapter only does field injection.
        injectMembersBindings.add(_folioXmlReader);
        injectMembersBindings.add(_streamFactory);
        injectMembersBindings.add(_fileUtils);
        injectMembersBindings.add(_persistenceManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects the dependencies of {@code object}. This can be used to inject instances which don't
     * have {@code @Inject} constructors.
     */
    @Override public void injectMembers(ArticleParse object)
    {
        // get() is only meaningful after attach() has linked these bindings. The superclass fields
        // are filled last, after this class's own fields.
        object._folioXmlReader = _folioXmlReader.get();
        object._streamFactory = _streamFactory.get();
        object._fileUtils = _fileUtils.get();
        object._persistenceManager = _persistenceManager.get();
        supertype.injectMembers(object);
    }
}
