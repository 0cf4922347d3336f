/*
 * Supplies Dagger with fully injected RendererFactory instances. attach looks up six dependency
 * bindings by type-name key and keeps them in fields. get builds the factory with the executor and
 * then fills its five injected fields through injectMembers. getDependencies reports the executor
 * separately from the five field bindings. attach must run before get or injectMembers, because
 * until then every binding field is null.
 */
package com.belleno.emea.and.content;

import com.belleno.emea.and.folioview.controller.FolioViewUtils;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.pdf.PdfManager;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<RendererFactory>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields
 * </ul>
 */
public final class RendererFactory$$InjectAdapter extends Binding<RendererFactory> implements Provider<RendererFactory>, MembersInjector<RendererFactory> {
  private Binding<BackgroundExecutor> executorBinding;
  private Binding<PdfManager> pdfManagerBinding;
  private Binding<FolioViewUtils> folioViewUtilsBinding;
  private Binding<BitmapFactory> bitmapFactoryBinding;
  private Binding<ThreadUtils> threadUtilsBinding;
  private Binding<FileUtils> fileUtilsBinding;

  public RendererFactory$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, the singleton flag (true,
    // matching @Singleton on RendererFactory) and the class the binding is for.
    super("com.belleno.emea.and.content.RendererFactory", "members/com.belleno.emea.and.content.RendererFactory", true, RendererFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must equal the fully qualified name of the requested type, or the linker
    // resolves a different binding. RendererFactory.class is passed as the class that needs it.
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("com.belleno.emea.and.utils.concurrent.BackgroundExecutor", RendererFactory.class);
    pdfManagerBinding = (Binding<PdfManager>) linker.requestBinding("com.belleno.emea.and.pdf.PdfManager", RendererFactory.class);
    folioViewUtilsBinding = (Binding<FolioViewUtils>) linker.requestBinding("com.belleno.emea.and.folioview.controller.FolioViewUtils", RendererFactory.class);
    bitmapFactoryBinding = (Binding<BitmapFactory>) linker.requestBinding("com.belleno.emea.and.image.BitmapFactory", RendererFactory.class);
    threadUtilsBinding = (Binding<ThreadUtils>) linker.requestBinding("com.belleno.emea.and.utils.concurrent.ThreadUtils", RendererFactory.class);
    fileUtilsBinding = (Binding<FileUtils>) linker.requestBinding("com.belleno.emea.and.utils.FileUtils", RendererFactory.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the executor goes into getBindings, because get() passes it to the constructor. The
    // other five bindings are needed only to set fields.
    getBindings.add(executorBinding);
    injectMembersBindings.add(pdfManagerBinding);
    injectMembersBindings.add(folioViewUtilsBinding);
    injectMembersBindings.add(bitmapFactoryBinding);
    injectMembersBindings.add(threadUtilsBinding);
    injectMembersBindings.add(fileUtilsBinding);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public RendererFactory get() {
    // The constructor must get the executor because it builds both schedulers from it. The fields
    // are filled only after the object exists.
    RendererFactory result = new RendererFactory(executorBinding.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<RendererFactory>}.
   */
  @Override
  public void injectMembers(RendererFactory object) {
    // These fields are package-private, so this adapter has to live in the same package as
    // RendererFactory.
    object._pdfManager = pdfManagerBinding.get();
    object._folioViewUtils = folioViewUtilsBinding.get();
    object._bitmapFactory = bitmapFactoryBinding.get();
    object._threadUtils = threadUtilsBinding.get();
    object._fileUtils = fileUtilsBinding.get();
  }
}
