/*
 * Connects ApplicationModule to Dagger's runtime through explicit code. The adapter publishes the
 * classes the graph may members-inject and the classes whose static fields it fills. It also adds
 * one Binding per @Provides method, keyed by fully qualified type name. getBindings creates every
 * binding around the one module instance held by the adapter, so all of them share that instance
 * and its application reference. Bindings with dependencies follow Dagger's linking order: attach
 * resolves the dependency through the Linker, getDependencies reports it, and only then may get
 * call the module method. The third Binding constructor argument decides whether the graph caches
 * the first result.
 */
package com.belleno.emea.and;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.folioview.controller.FolioViewUtils;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.library.operation.BaseFolioDownload;
import com.belleno.emea.and.library.operation.BaseSectionDownload;
import com.belleno.emea.and.library.operation.DownloadManager;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.Section;
import com.belleno.emea.and.persistence.ApplicationOpenHelper;
import com.belleno.emea.and.signal.collection.SignalingArrayList;
import com.belleno.emea.and.signal.collection.SignalingHashMap;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code ModuleAdapter<ApplicationModule>} implementation which satisfies
 * Dagger's infrastructure requirements including: Implementing
 * Module.complete and .library, and resolve bindings for @Provides
 * methods.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {

  /**
   * Empty because ApplicationModule declares no included modules.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[]{
  };

  /**
   * Keys of the types callers may pass to ObjectGraph.inject or get. The "members/" prefix is
   * Dagger's key form for members injection, and nested classes use their binary name with '$', as
   * in OverlayActionTasks$OpenLinkActionTask. The list mirrors the injects attribute of
   * ApplicationModule in the same order, so a class added there has to be added here too, or
   * injecting it through the graph fails at runtime.
   */
  private static final String[] INJECTS = new String[]{
          "members/com.belleno.emea.and.utils.ActivityLifecycleService",
          "members/com.belleno.emea.and.utils.AlertUtils",
          "members/com.belleno.emea.and.persistence.ApplicationOpenHelper",
          "members/com.belleno.emea.and.model.Article",
          "members/com.belleno.emea.and.folioview.controller.ArticleContentViewController",
          "members/com.belleno.emea.and.model.operation.ArticleParse",
          "members/com.belleno.emea.and.folioview.controller.ArticleViewController",
          "members/com.belleno.emea.and.content.AssetView",
          "members/com.belleno.emea.and.library.api.AuthenticationApiFactory",
          "members/com.belleno.emea.and.utils.concurrent.BackgroundExecutor",
          "members/com.belleno.emea.and.image.BitmapFactory",
          "members/com.belleno.emea.and.content.overlays.ButtonOverlayView",
          "members/com.belleno.emea.and.configuration.SettingsService",
          "members/com.belleno.emea.and.utils.ConnectivityBroadcastReceiver",
          "members/com.belleno.emea.and.content.ContentFactory",
          "members/com.belleno.emea.and.library.CoverGridView",
          "members/com.belleno.emea.and.content.CrossfadeView",
          "members/com.belleno.emea.and.utils.DeviceUtils",
          "members/com.belleno.emea.and.distribution.DistributionService",
          "members/com.belleno.emea.and.entitlement.EntitlementService",
          "members/com.belleno.emea.and.utils.ExternalIntentHandler",
          "members/com.belleno.emea.and.utils.FileUtils",
          "members/com.belleno.emea.and.model.Folio",
          "members/com.belleno.emea.and.folioview.FolioActivity",
          "members/com.belleno.emea.and.library.operation.FolioArchive",
          "members/com.belleno.emea.and.library.operation.FolioDownload",
          "members/com.belleno.emea.and.model.operation.FolioParse",
          "members/com.belleno.emea.and.library.preview.FolioPreviewProvider",
          "members/com.belleno.emea.and.folioview.controller.FolioViewController",
          "members/com.belleno.emea.and.folioview.model.FolioViewModel",
          "members/com.belleno.emea.and.folioview.controller.FolioViewUtils",
          "members/com.belleno.emea.and.foliomodel.parser.FolioXmlReader",
          "members/com.belleno.emea.and.net.HttpUrlConnectionFactory",
          "members/com.belleno.emea.and.content.overlays.ImageOverlayView",
          "members/com.belleno.emea.and.content.overlays.ImageSequenceOverlayView",
          "members/com.belleno.emea.and.content.overlays.web.JavascriptEventToViewerGesture",
          "members/com.belleno.emea.and.utils.JavascriptApiUtils",
          "members/com.belleno.emea.and.utils.JsonUtils",
          "members/com.belleno.emea.and.LibraryActivity",
          "members/com.belleno.emea.and.library.model.LibraryModel",
          "members/com.belleno.emea.and.library.api.LibraryModelApiFactory",
          "members/com.belleno.emea.and.library.operation.LibraryUpdate",
          "members/com.belleno.emea.and.content.MediaPlaybackManager",
          "members/com.belleno.emea.and.persistence.ModelObjectCache",
          "members/com.belleno.emea.and.content.overlays.MultiStateOverlayView",
          "members/com.belleno.emea.and.folioview.controller.NavigationController",
          "members/com.belleno.emea.and.utils.NetworkUtils",
          "members/com.belleno.emea.and.utils.factories.OperationFactory",
          "members/com.belleno.emea.and.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask",
          "members/com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService",
          "members/com.belleno.emea.and.analytics.overlays.OverlayTracker",
          "members/com.belleno.emea.and.library.operation.PartDownload",
          "members/com.belleno.emea.and.pdf.PdfManager",
          "members/com.belleno.emea.and.persistence.PersistenceManager",
          "members/com.belleno.emea.and.persistentcache.PersistentCacheManager",
          "members/com.belleno.emea.and.persistentcache.PersistentCacheTaskFactory",
          "members/com.belleno.emea.and.persistentcache.PersistentCacheUtils",
          "members/com.belleno.emea.and.library.PreviewCachingStrategyFactory",
          "members/com.belleno.emea.and.purchasing.PurchasingServiceFactory",
          "members/com.belleno.emea.and.content.RendererFactory",
          "members/com.belleno.emea.and.content.overlays.ScrollableFrameOverlayView",
          "members/com.belleno.emea.and.utils.factories.ScrollerFactory",
          "members/com.belleno.emea.and.folioview.view.ScrollView2D",
          "members/com.belleno.emea.and.model.Section",
          "members/com.belleno.emea.and.library.operation.SectionDownload",
          "members/com.belleno.emea.and.signal.SignalFactory",
          "members/com.belleno.emea.and.library.operation.StackDownloadManager",
          "members/com.belleno.emea.and.utils.factories.StreamFactory",
          "members/com.belleno.emea.and.utils.concurrent.ThreadUtils",
          "members/com.belleno.emea.and.folioview.toc.TocActivity",
          "members/com.belleno.emea.and.analytics.TrackerService",
          "members/com.belleno.emea.and.persistence.UpgradeHelper",
          "members/com.belleno.emea.and.content.overlays.VideoOverlayView",
          "members/com.belleno.emea.and.folioview.model.VideoOverlayViewModel",
          "members/com.belleno.emea.and.folioview.controller.ViewControllerFactory",
          "members/com.belleno.emea.and.utils.factories.ViewFactory",
          "members/com.belleno.emea.and.content.overlays.web.WebOverlayJavascriptInterface",
          "members/com.belleno.emea.and.content.overlays.web.WebOverlayLifecycleDelegate",
          "members/com.belleno.emea.and.content.overlays.web.WebOverlayView",
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[]{
          BitmapFactory.class,
          FolioViewUtils.class,
          BaseFolioDownload.class,
          BaseSectionDownload.class,
          Article.class,
          Folio.class,
          Section.class,
          SignalingHashMap.class,
          SignalingArrayList.class,
  };

  public ApplicationModule$$ModuleAdapter() {
    // Arguments in order: members-injection keys, static-injection classes, no overriding of other
    // modules' bindings, no includes, complete, and library. The library flag keeps Dagger from
    // reporting bindings here that nothing in the graph consumes.
    super(INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  /**
   * Builds the module with the no-argument constructor, which leaves its application reference
   * unset; the providers reading that reference return or dereference it as it stands.
   */
  @Override protected ApplicationModule newModule() {
    return new ApplicationModule();
  }

  /**
   * Registers nine bindings under the same type-name keys that bindings pass to
   * Linker.requestBinding. For example, "android.content.Context" here is what the
   * ApplicationOpenHelper binding requests in attach, so a changed key on either side leaves that
   * request unresolved. Every adapter receives the same module reference.
   */
  @Override public void getBindings(Map<String, Binding<?>> bindings) {
    bindings.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    bindings.put("com.belleno.emea.and.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    // Application, MainApplication and Context all resolve to the single object the module stores,
    // since its three methods return the same field.
    bindings.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    // Lets classes inject the graph itself; the module asks the application for it on each call.
    bindings.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    bindings.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    bindings.put("com.belleno.emea.and.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    bindings.put("com.belleno.emea.and.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    bindings.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    bindings.put("com.belleno.emea.and.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
  }

  /**
   * This provides the {@link android.app.Application} binding for the
   * graph. Other injectable classes can inject an Application directly.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application> implements Provider<Application> {
    /**
     * Shared module instance whose provideApplication method this binding delegates to.
     */
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      // Arguments: provide key, no members key, not a singleton, and the method description Dagger
      // uses when reporting problems. Without caching, each get calls the module again, which
      // still yields the one stored application.
      super("android.app.Application", null, false, "com.belleno.emea.and.ApplicationModule.provideApplication()");
      this.module = module;
      // Marks the binding as library so Dagger does not report it when nothing injects
      // Application, matching the module's library = true.
      setLibrary(true);
    }

    @Override public Application get() {
      // Returns whatever the module holds, null included; no linking is needed because the method
      // takes no parameters.
      return module.provideApplication();
    }
  }

  /**
   * Binds the concrete MainApplication type to the same object the Application and Context
   * bindings return, so classes that need MainApplication-specific methods can inject it without a
   * cast.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication> implements Provider<MainApplication> {
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      super("com.belleno.emea.and.MainApplication", null, false, "com.belleno.emea.and.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public MainApplication get() {
      return module.provideMainApplication();
    }
  }

  /**
   * Context binding; the ApplicationOpenHelper binding requests this one as its dependency, so its
   * key must stay "android.content.Context".
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      super("android.content.Context", null, false, "com.belleno.emea.and.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideContext();
    }
  }

  /**
   * Not cached, so each get goes through provideGraph and asks the application for its graph at
   * that moment.
   */
  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph> implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      super("dagger.ObjectGraph", null, false, "com.belleno.emea.and.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * Not a singleton: each get calls getResources on the application anew.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      super("android.content.res.Resources", null, false, "com.belleno.emea.and.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * Singleton binding with one dependency, the Context binding, which is resolved in attach and
   * reported in getDependencies before get may run.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper> {
    private final ApplicationModule module;
    /**
     * Linked Context binding; it stays null until attach runs, so get depends on the linker having
     * attached this binding first.
     */
    private Binding<Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      super("com.belleno.emea.and.persistence.ApplicationOpenHelper", null, true, "com.belleno.emea.and.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Looks the dependency up by key; the second argument names ApplicationModule as the
      // requester, so an unresolved key is reported against it.
      appContext = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    /**
     * Reporting the Context binding lets the graph link and check it together with this one.
     * injectMembersBindings stays empty because the module method builds the helper and injects
     * its members itself.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    @Override public ApplicationOpenHelper get() {
      // The true singleton flag in the constructor makes the graph cache this result, so
      // providesApplicationOpenHelper runs at most once per graph with the linked Context.
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      // Singleton flag true: the graph keeps the first StackDownloadManager and hands that same
      // one to every class injecting DownloadManager.
      super("com.belleno.emea.and.library.operation.DownloadManager", null, true, "com.belleno.emea.and.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      // Singleton flag true, matching @Singleton on provideConnectivityManager; no dependencies
      // are linked because the module looks the service up itself.
      super("android.net.ConnectivityManager", null, true, "com.belleno.emea.and.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * Singleton binding whose one declared dependency is SettingsService. DistributionService and
   * EntitlementService are fetched inside the module method, so they are not linked or checked
   * here.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider> implements Provider<AuthenticationProvider> {
    private final ApplicationModule module;
    /**
     * Linked SettingsService binding, null until attach runs.
     */
    private Binding<SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      super("com.belleno.emea.and.auth.AuthenticationProvider", null, true, "com.belleno.emea.and.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The SettingsService key must be resolvable from the graph, since ApplicationModule has no
      // provider for it.
      settingsService = (Binding<SettingsService>) linker.requestBinding("com.belleno.emea.and.configuration.SettingsService", ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only SettingsService is reported; the two services the module may return are looked up at
      // call time instead.
      getBindings.add(settingsService);
    }

    @Override public AuthenticationProvider get() {
      // Cached by the graph after the first call, so the service chosen from the setting at that
      // moment is kept for the graph's lifetime.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }
}
