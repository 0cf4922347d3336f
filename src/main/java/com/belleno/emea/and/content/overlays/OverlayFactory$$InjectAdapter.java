/*
 * Supplies OverlayFactory instances to a Dagger 1 object graph by field injection. The linker
 * first calls attach, which looks up one binding per injected field by its key string.
 * getDependencies then reports those bindings as members-injection dependencies. get and
 * injectMembers read each binding and store its value in the matching package-private field of
 * OverlayFactory. attach must run before get or injectMembers, since until then every binding
 * field is null.
 */
package com.belleno.emea.and.content.overlays;

import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService;
import com.belleno.emea.and.folioview.controller.FolioViewUtils;
import com.belleno.emea.and.folioview.model.FolioViewModel;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.pdf.PdfManager;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.ActivityLifecycleService;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory> implements Provider<OverlayFactory>, MembersInjector<OverlayFactory>
{
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;
  private Binding<OverlayBindingActionService> _bindingService;
  private Binding<TrackerService> _trackerService;

  public OverlayFactory$$InjectAdapter()
  {
    // Passes the provide key (the class name), the members key (prefixed with "members/"), true so
    // the graph keeps a single instance to match @Singleton on OverlayFactory, and the class that
    // requires these bindings.
    super(  "com.belleno.emea.and.content.overlays.OverlayFactory"
          , "members/com.belleno.emea.and.content.overlays.OverlayFactory"
          , true
          , OverlayFactory.class
         );
  }

  /**
   * Requests the bindings for all injected members of OverlayFactory.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker)
  {
    // Each request names OverlayFactory.class as the requirer, so a failed lookup can report which
    // class needed it; the cast is unchecked because requestBinding returns a wildcard binding.
    _rendererFactory = (Binding<RendererFactory>)linker.requestBinding("com.belleno.emea.and.content.RendererFactory", OverlayFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>)linker.requestBinding("com.belleno.emea.and.folioview.controller.FolioViewUtils", OverlayFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>)linker.requestBinding("com.belleno.emea.and.image.BitmapFactory", OverlayFactory.class);
    _pdfManager = (Binding<PdfManager>)linker.requestBinding("com.belleno.emea.and.pdf.PdfManager", OverlayFactory.class);
    _folioViewModel = (Binding<FolioViewModel>)linker.requestBinding("com.belleno.emea.and.folioview.model.FolioViewModel", OverlayFactory.class);
    _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("com.belleno.emea.and.utils.concurrent.ThreadUtils", OverlayFactory.class);
    _signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.belleno.emea.and.signal.SignalFactory", OverlayFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>)linker.requestBinding("com.belleno.emea.and.utils.ActivityLifecycleService", OverlayFactory.class);
    _bindingService = (Binding<OverlayBindingActionService>)linker.requestBinding("com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
    _trackerService = (Binding<TrackerService>)linker.requestBinding("com.belleno.emea.and.analytics.TrackerService", OverlayFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // All ten bindings go into the members-injection set and none into getBindings, because
    // OverlayFactory is built with its no-argument constructor and needs no constructor arguments.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
    injectMembersBindings.add(_bindingService);
    injectMembersBindings.add(_trackerService);
  }

  @Override
  public OverlayFactory get()
  {
    // Construction and injection happen in one call, so every instance returned here has all ten
    // fields set before the caller sees it.
    OverlayFactory result = new OverlayFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OverlayFactory object)
  {
    // Each get() asks the linked binding for its value; whether that is a shared or a fresh
    // instance depends on how that type is bound in the graph.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._threadUtils = _threadUtils.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
    object._bindingService = _bindingService.get();
    object._trackerService = _trackerService.get();
  }
}
