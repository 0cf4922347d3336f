/*
 * Supplies the application-wide objects for the Dagger graph: the application itself under three
 * types, its graph and resources, and singleton services built from it. The @Module annotation
 * lists the classes the graph may inject and the classes whose static fields it fills; the adapter
 * repeats both lists, so they have to change together. Every provider except
 * provideConnectivityManager reads the stored MainApplication. Three of them also ask that
 * application for its graph while they run, so the graph has to be reachable from the application
 * by the time they are called.
 */
package com.belleno.emea.and;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.analytics.overlays.OverlayTracker;
import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.content.AssetView;
import com.belleno.emea.and.content.ContentFactory;
import com.belleno.emea.and.content.CrossfadeView;
import com.belleno.emea.and.content.MediaPlaybackManager;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.content.overlays.ButtonOverlayView;
import com.belleno.emea.and.content.overlays.ImageOverlayView;
import com.belleno.emea.and.content.overlays.ImageSequenceOverlayView;
import com.belleno.emea.and.content.overlays.MultiStateOverlayView;
import com.belleno.emea.and.content.overlays.ScrollableFrameOverlayView;
import com.belleno.emea.and.content.overlays.VideoOverlayView;
import com.belleno.emea.and.content.overlays.binding.OverlayActionTasks;
import com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService;
import com.belleno.emea.and.content.overlays.web.JavascriptEventToViewerGesture;
import com.belleno.emea.and.content.overlays.web.WebOverlayJavascriptInterface;
import com.belleno.emea.and.content.overlays.web.WebOverlayLifecycleDelegate;
import com.belleno.emea.and.content.overlays.web.WebOverlayView;
import com.belleno.emea.and.distribution.DistributionService;
import com.belleno.emea.and.entitlement.EntitlementService;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.folioview.FolioActivity;
import com.belleno.emea.and.folioview.controller.ArticleContentViewController;
import com.belleno.emea.and.folioview.controller.ArticleViewController;
import com.belleno.emea.and.folioview.controller.FolioViewController;
import com.belleno.emea.and.folioview.controller.FolioViewUtils;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.folioview.controller.ViewControllerFactory;
import com.belleno.emea.and.folioview.model.FolioViewModel;
import com.belleno.emea.and.folioview.model.VideoOverlayViewModel;
import com.belleno.emea.and.folioview.toc.TocActivity;
import com.belleno.emea.and.folioview.view.ScrollView2D;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.library.CoverGridView;
import com.belleno.emea.and.library.PreviewCachingStrategyFactory;
import com.belleno.emea.and.library.api.AuthenticationApiFactory;
import com.belleno.emea.and.library.api.LibraryModelApiFactory;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.library.operation.BaseFolioDownload;
import com.belleno.emea.and.library.operation.BaseSectionDownload;
import com.belleno.emea.and.library.operation.DownloadManager;
import com.belleno.emea.and.library.operation.FolioArchive;
import com.belleno.emea.and.library.operation.FolioDownload;
import com.belleno.emea.and.library.operation.LibraryUpdate;
import com.belleno.emea.and.library.operation.PartDownload;
import com.belleno.emea.and.library.operation.SectionDownload;
import com.belleno.emea.and.library.operation.StackDownloadManager;
import com.belleno.emea.and.library.preview.FolioPreviewProvider;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.Section;
import com.belleno.emea.and.model.operation.ArticleParse;
import com.belleno.emea.and.model.operation.FolioParse;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.pdf.PdfManager;
import com.belleno.emea.and.persistence.ApplicationOpenHelper;
import com.belleno.emea.and.persistence.ModelObjectCache;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.persistence.UpgradeHelper;
import com.belleno.emea.and.persistentcache.PersistentCacheManager;
import com.belleno.emea.and.persistentcache.PersistentCacheTaskFactory;
import com.belleno.emea.and.persistentcache.PersistentCacheUtils;
import com.belleno.emea.and.purchasing.PurchasingServiceFactory;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.signal.collection.SignalingArrayList;
import com.belleno.emea.and.signal.collection.SignalingHashMap;
import com.belleno.emea.and.utils.ActivityLifecycleService;
import com.belleno.emea.and.utils.AlertUtils;
import com.belleno.emea.and.utils.ConnectivityBroadcastReceiver;
import com.belleno.emea.and.utils.DeviceUtils;
import com.belleno.emea.and.utils.ExternalIntentHandler;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.JavascriptApiUtils;
import com.belleno.emea.and.utils.JsonUtils;
import com.belleno.emea.and.utils.NetworkUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;
import com.belleno.emea.and.utils.factories.OperationFactory;
import com.belleno.emea.and.utils.factories.ScrollerFactory;
import com.belleno.emea.and.utils.factories.StreamFactory;
import com.belleno.emea.and.utils.factories.ViewFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * library = true stops Dagger reporting bindings that nothing consumes. Only types listed in
 * injects are accepted by ObjectGraph.inject and get, which is why ApplicationOpenHelper,
 * DistributionService and EntitlementService appear here for the providers below.
 */
@Module(
        injects = {
                ActivityLifecycleService.class,
                AlertUtils.class,
                ApplicationOpenHelper.class,
                Article.class,
                ArticleContentViewController.class,
                ArticleParse.class,
                ArticleViewController.class,
                AssetView.class,
                AuthenticationApiFactory.class,
                BackgroundExecutor.class,
                BitmapFactory.class,
                ButtonOverlayView.class,
                SettingsService.class,
                ConnectivityBroadcastReceiver.class,
                ContentFactory.class,
                CoverGridView.class,
                CrossfadeView.class,
                DeviceUtils.class,
                DistributionService.class,
                EntitlementService.class,
                ExternalIntentHandler.class,
                FileUtils.class,
                Folio.class,
                FolioActivity.class,
                FolioArchive.class,
                FolioDownload.class,
                FolioParse.class,
                FolioPreviewProvider.class,
                FolioViewController.class,
                FolioViewModel.class,
                FolioViewUtils.class,
                FolioXmlReader.class,
                HttpUrlConnectionFactory.class,
                ImageOverlayView.class,
                ImageSequenceOverlayView.class,
                JavascriptEventToViewerGesture.class,
                JavascriptApiUtils.class,
                JsonUtils.class,
                LibraryActivity.class,
                LibraryModel.class,
                LibraryModelApiFactory.class,
                LibraryUpdate.class,
                MediaPlaybackManager.class,
                ModelObjectCache.class,
                MultiStateOverlayView.class,
                NavigationController.class,
                NetworkUtils.class,
                OperationFactory.class,
                OverlayActionTasks.OpenLinkActionTask.class,
                OverlayBindingActionService.class,
                OverlayTracker.class,
                PartDownload.class,
                PdfManager.class,
                PersistenceManager.class,
                PersistentCacheManager.class,
                PersistentCacheTaskFactory.class,
                PersistentCacheUtils.class,
                PreviewCachingStrategyFactory.class,
                PurchasingServiceFactory.class,
                RendererFactory.class,
                ScrollableFrameOverlayView.class,
                ScrollerFactory.class,
                ScrollView2D.class,
                Section.class,
                SectionDownload.class,
                SignalFactory.class,
                StackDownloadManager.class,
                StreamFactory.class,
                ThreadUtils.class,
                TocActivity.class,
                TrackerService.class,
                UpgradeHelper.class,
                VideoOverlayView.class,
                VideoOverlayViewModel.class,
                ViewControllerFactory.class,
                ViewFactory.class,
                WebOverlayJavascriptInterface.class,
                WebOverlayLifecycleDelegate.class,
                WebOverlayView.class,
        },
        library = true,
        staticInjections = {
                BitmapFactory.class,
                FolioViewUtils.class,
                BaseFolioDownload.class,
                BaseSectionDownload.class,
                Article.class,
                Folio.class,
                Section.class,
                SignalingHashMap.class,
                SignalingArrayList.class,
        }
)


public class ApplicationModule {
    // Set only by the one-argument constructor; with the no-argument constructor it stays null.
    private MainApplication _app;
    public ApplicationModule(MainApplication app) {
        _app = app;
    }

    // The adapter's newModule uses this constructor.
    public ApplicationModule() {}

    // Application, MainApplication and Context bindings all hand out this same stored object.
    @Provides Application provideApplication() {
        return _app;
    }
    @Provides MainApplication provideMainApplication() {
        return _app;
    }
    @Provides Context provideContext() {
        return _app;
    }
    // Read from the application on each call instead of being stored in the module; the binding is
    // not cached.
    @Provides ObjectGraph provideGraph() {
        return _app.getApplicationGraph();
    }
    // Not a singleton, so getResources is called again on each request.
    @Provides Resources provideResources() {return _app.getResources();}

    @Provides @Singleton ApplicationOpenHelper providesApplicationOpenHelper(Context context) {
        // Registers the helper class with ORMLite's OpenHelperManager before asking it for the
        // helper.
        OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
        // OpenHelperManager constructs the helper itself and returns its shared instance, so
        // Dagger never builds it and the helper's @Inject fields start empty.
        ApplicationOpenHelper helper = OpenHelperManager.getHelper(context, ApplicationOpenHelper.class);
        // Fills the helper's injected fields from the graph; this works only because
        // ApplicationOpenHelper is listed in injects.
        _app.getApplicationGraph().inject(helper);
        // @Singleton limits this to one getHelper call per graph.
        return helper;
    }
    // @Singleton gives the graph one StackDownloadManager, built around the application and shared
    // by every class injecting DownloadManager.
    @Provides @Singleton DownloadManager provideDownloadManager() {return new StackDownloadManager(_app);}
    @Provides @Singleton ConnectivityManager provideConnectivityManager() {
        // Uses MainApplication's static accessor rather than _app, and casts the Object that
        // getSystemService returns to ConnectivityManager.
        return (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // The setting is read once: as a singleton, whichever service is chosen on first use stays
    // bound for the graph's lifetime.
    @Provides @Singleton
    AuthenticationProvider provideAuthenticationProvider(SettingsService settingsService) {
        // Both services come from the application's graph rather than being declared as
        // parameters, so only the branch taken is looked up. For example, when
        // isAdobeContentViewer is true, EntitlementService is not requested by this call. The
        // conditional's result has to be assignable to AuthenticationProvider for this return to
        // compile.
        return settingsService.isAdobeContentViewer() ? _app.getApplicationGraph().get(DistributionService.class) : _app.getApplicationGraph().get(EntitlementService.class);
    }
}
