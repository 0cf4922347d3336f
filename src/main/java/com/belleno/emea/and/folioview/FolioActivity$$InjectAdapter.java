/*
 * Supplies the dependency graph with a binding that can both build a FolioActivity and fill its
 * injectable fields. The linker first calls attach, which resolves one binding per field by its
 * fully qualified type name, plus a members-only binding for the DpsActivity superclass.
 * getDependencies then reports those bindings so the graph can be checked, for example for cycles.
 * get and injectMembers read each binding and assign the activity's package-private fields, then
 * pass the object to the superclass binding. attach must run before get or injectMembers, because
 * every binding field is null until then.
 */
package com.belleno.emea.and.folioview;

import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.content.ContentFactory;
import com.belleno.emea.and.content.MediaPlaybackManager;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.folioview.controller.ViewControllerFactory;
import com.belleno.emea.and.folioview.gesture.FolioViewGestureDetector;
import com.belleno.emea.and.folioview.gesture.FolioViewGestureListener;
import com.belleno.emea.and.folioview.model.FolioViewModel;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.pdf.PdfManager;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.utils.DeviceUtils;
import com.belleno.emea.and.utils.DpsActivity;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.factories.OperationFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.belleno.emea.and.folioview.FolioActivity}.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity>
    implements Provider<FolioActivity>, MembersInjector<FolioActivity> {

  /**
   * Each field holds the binding that attach resolves for the FolioActivity field of the same
   * name; all stay null until the linker calls attach.
   */
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<NavigationController> _navigationController;
  private Binding<ContentFactory> _contentFactory;
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<LibraryModel> _libraryModel;
  private Binding<OperationFactory> _operationFactory;
  private Binding<TrackerService> _trackerService;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FolioViewModel> _viewModel;
  private Binding<RendererFactory> _rendererFactory;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<MediaPlaybackManager> _mediaPlaybackManager;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<FolioViewGestureDetector> _gestureDetector;
  private Binding<FolioViewGestureListener> _gestureListener;
  /**
   * Members-only binding for DpsActivity, used to fill the fields the activity inherits rather
   * than declares.
   */
  private Binding<DpsActivity> supertype;

  public FolioActivity$$InjectAdapter() {
    // The provide key is the class name and the members key adds the "members/" prefix. The false
    // argument marks the binding as not a singleton, so each get() builds a fresh activity.
    super("com.belleno.emea.and.folioview.FolioActivity", "members/com.belleno.emea.and.folioview.FolioActivity", false, FolioActivity.class);
  }

  /**
   * Links bindings/providers together according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names that must match the keys under which the providers were
    // registered; FolioActivity.class is passed as the requester so a failed lookup can name who
    // needed it.
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.belleno.emea.and.utils.DeviceUtils", FolioActivity.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.belleno.emea.and.folioview.controller.NavigationController", FolioActivity.class);
    _contentFactory = (Binding<ContentFactory>) linker.requestBinding("com.belleno.emea.and.content.ContentFactory", FolioActivity.class);
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("com.belleno.emea.and.foliomodel.parser.FolioXmlReader", FolioActivity.class);
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.belleno.emea.and.folioview.controller.ViewControllerFactory", FolioActivity.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.belleno.emea.and.library.model.LibraryModel", FolioActivity.class);
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.belleno.emea.and.utils.factories.OperationFactory", FolioActivity.class);
    _trackerService = (Binding<TrackerService>) linker.requestBinding("com.belleno.emea.and.analytics.TrackerService", FolioActivity.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.belleno.emea.and.utils.concurrent.BackgroundExecutor", FolioActivity.class);
    _viewModel = (Binding<FolioViewModel>) linker.requestBinding("com.belleno.emea.and.folioview.model.FolioViewModel", FolioActivity.class);
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.belleno.emea.and.content.RendererFactory", FolioActivity.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.belleno.emea.and.image.BitmapFactory", FolioActivity.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.belleno.emea.and.pdf.PdfManager", FolioActivity.class);
    _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.belleno.emea.and.content.MediaPlaybackManager", FolioActivity.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.belleno.emea.and.persistence.PersistenceManager", FolioActivity.class);
    _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("com.belleno.emea.and.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
    _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("com.belleno.emea.and.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
    // Unlike the field lookups, this one uses the "members/" key and passes two extra flags, so it
    // resolves only the superclass's field injection and not a way to construct a DpsActivity.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.belleno.emea.and.utils.DpsActivity", FolioActivity.class, false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // activity receives them through field assignment, not constructor arguments.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_contentFactory);
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_viewModel);
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_mediaPlaybackManager);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_gestureDetector);
    injectMembersBindings.add(_gestureListener);
    // Including the superclass binding lets graph checks also cover the dependencies DpsActivity
    // pulls in.
    injectMembersBindings.add(supertype);
  }

  @Override
  public FolioActivity get() {
    // The activity is built with its public no-argument constructor, and its fields are then
    // filled by injectMembers before it is returned.
    FolioActivity result = new FolioActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FolioActivity object) {
    // Fields are assigned in declaration order, and each get() hands back whatever instance the
    // matching binding provides, whether new or shared.
    object._deviceUtils = _deviceUtils.get();
    object._navigationController = _navigationController.get();
    object._contentFactory = _contentFactory.get();
    object._folioXmlReader = _folioXmlReader.get();
    object._controllerFactory = _controllerFactory.get();
    object._libraryModel = _libraryModel.get();
    object._operationFactory = _operationFactory.get();
    object._trackerService = _trackerService.get();
    object._executor = _executor.get();
    object._viewModel = _viewModel.get();
    object._rendererFactory = _rendererFactory.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._mediaPlaybackManager = _mediaPlaybackManager.get();
    object._persistenceManager = _persistenceManager.get();
    object._gestureDetector = _gestureDetector.get();
    object._gestureListener = _gestureListener.get();
    // Superclass fields are filled last, after all of FolioActivity's own fields.
    supertype.injectMembers(object);
  }

}
