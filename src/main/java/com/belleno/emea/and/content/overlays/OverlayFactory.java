/*
 * Turns folio overlay models into the views that display them in an article. contentForOverlay
 * checks the overlay's runtime type and hands it to one builder per kind. Each builder picks
 * orientation-specific data and constructs a view with the injected collaborators it needs.
 * Hyperlink overlays are rewritten into button overlays and built by the button path, and
 * multi-state overlays receive this factory itself, which also offers createStateView for their
 * states. The collaborators are injected fields, so the factory has to come from the injector
 * rather than a plain constructor call.
 */
package com.belleno.emea.and.content.overlays;

import android.content.Context;
import android.graphics.Rect;

import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.analytics.overlays.OverlayTracker;
import com.belleno.emea.and.content.AssetView;
import com.belleno.emea.and.content.CrossfadeView;
import com.belleno.emea.and.content.IContent;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService;
import com.belleno.emea.and.content.overlays.web.WebOverlayView;
import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.foliomodel.ButtonOverlay;
import com.belleno.emea.and.foliomodel.Dimension;
import com.belleno.emea.and.foliomodel.HyperlinkOverlay;
import com.belleno.emea.and.foliomodel.ImageOverlay;
import com.belleno.emea.and.foliomodel.ImageSequenceOverlay;
import com.belleno.emea.and.foliomodel.MultiStateOverlay;
import com.belleno.emea.and.foliomodel.OnEventOverlayBinding;
import com.belleno.emea.and.foliomodel.OpenLinkAction;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.foliomodel.PdfAsset;
import com.belleno.emea.and.foliomodel.RasterAsset;
import com.belleno.emea.and.foliomodel.ScrollableFrameOverlay;
import com.belleno.emea.and.foliomodel.VideoOverlay;
import com.belleno.emea.and.foliomodel.WebviewOverlay;
import com.belleno.emea.and.folioview.controller.FolioViewUtils;
import com.belleno.emea.and.folioview.model.FolioViewModel;
import com.belleno.emea.and.folioview.model.VideoOverlayViewModel;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.pdf.PdfManager;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.ActivityLifecycleService;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Held as one shared instance by the injector; the class keeps no per-article state, only the
 * injected collaborators, so sharing it carries no data between calls.
 */
@Singleton
public class OverlayFactory {
  /**
   * Each field is package-private so the injector can assign it directly; all stay null on an
   * instance that injectMembers has not filled.
   */
  @Inject
  RendererFactory _rendererFactory;
  @Inject
  FolioViewUtils _folioViewUtils;
  @Inject
  BitmapFactory _bitmapFactory;
  @Inject
  PdfManager _pdfManager;
  @Inject
  FolioViewModel _folioViewModel;
  @Inject
  ThreadUtils _threadUtils;
  @Inject
  SignalFactory _signalFactory;
  @Inject
  ActivityLifecycleService _activityLifecycleService;
  @Inject
  OverlayBindingActionService _bindingService;
  @Inject
  TrackerService _trackerService;

  /**
   * The instanceof tests run in order and the first match wins, so a model type that extends
   * another listed type must be tested before its parent; a null overlay or any other type falls
   * through to a null result, which callers must handle.
   */
  public IContent contentForOverlay(Article article, Overlay overlay, IOverlayDataStore dataStore, Orientation orientation, Context context)
  {
    IContent content = null;

    if (overlay instanceof ImageOverlay)
    {
      content = contentForImageOverlay(article, (ImageOverlay)overlay, orientation, context);
    }
    else if (overlay instanceof HyperlinkOverlay)
    {
      content = contentForHyperlinkOverlay(article, (HyperlinkOverlay)overlay, dataStore, orientation, context);
    }
    else if (overlay instanceof MultiStateOverlay)
    {
      content = contentForContainerOverlay(article, (MultiStateOverlay)overlay, dataStore, orientation, context);
    }
    else if (overlay instanceof ButtonOverlay)
    {
      content = contentForButtonOverlay(article, (ButtonOverlay)overlay, dataStore, orientation, context);
    }
    else if (overlay instanceof WebviewOverlay)
    {
      // Web overlays are the only kind built without the article.
      content = contentForWebViewOverlay((WebviewOverlay)overlay, dataStore, orientation, context);
    }
    else if (overlay instanceof VideoOverlay)
    {
      content = contentForVideoOverlay(article, (VideoOverlay)overlay, orientation, context);
    }
    else if (overlay instanceof ScrollableFrameOverlay)
    {
      content = contentForScrollableFrameOverlay(article, (ScrollableFrameOverlay)overlay, orientation, context);
    }
    else if (overlay instanceof ImageSequenceOverlay)
    {
      content = contentForImageSequenceOverlay(article, (ImageSequenceOverlay)overlay, orientation, context);
    }

    return content;
  }

  private IContent contentForImageOverlay(Article article, ImageOverlay overlay, Orientation orientation, Context context)
  {
    IContent content = null;
    // Any orientation other than PORTRAIT selects the landscape asset and thumbnail; a null or
    // other asset type leaves content null.
    Asset asset = orientation == Orientation.PORTRAIT ? overlay.portraitAsset : overlay.landscapeAsset;
    Asset pdfThumbnail = (orientation == Orientation.PORTRAIT ? overlay.portraitPdfThumbnail : overlay.landscapePdfThumbnail);

    if (asset instanceof RasterAsset)
    {
      AssetView view = new AssetView(context, _rendererFactory.rendererForAsset(article, asset), asset, LoadPriority.ContentType.OVERLAY);

      // The automation description is applied only when present, leaving the view's default in
      // place otherwise.
      if (overlay.contentDescriptionForAutomation != null)
      {
        view.setContentDescription(overlay.contentDescriptionForAutomation);
      }

      content = view;
    }
    else if (asset instanceof PdfAsset)
    {
      // The thumbnail layer stays null when the overlay has no PDF thumbnail for this orientation,
      // and the crossfade view then receives that null in its first slot.
      ImageOverlayView thumbView = null;

      if (pdfThumbnail != null)
      {
        thumbView = new ImageOverlayView(context, article, overlay, pdfThumbnail, orientation, _rendererFactory.rendererForAsset(article, pdfThumbnail), LoadPriority.ContentType.OVERLAY_BACKGROUND);
      }

      // The page and viewport layers share the same PDF asset; their renderers differ only in the
      // last flag, with the true variant paired with OVERLAY_VIEWPORT priority and the other with
      // OVERLAY.
      ImageOverlayView pageView = new ImageOverlayView(context, article, overlay, asset, orientation, _rendererFactory.rendererForPdfAsset(article, (PdfAsset)asset, true, false), LoadPriority.ContentType.OVERLAY);
      ImageOverlayView viewportView = new ImageOverlayView(context, article, overlay, asset, orientation, _rendererFactory.rendererForPdfAsset(article, (PdfAsset)asset, true, true), LoadPriority.ContentType.OVERLAY_VIEWPORT);

      // Stacks the optional thumbnail, the page and the viewport in that order under one OVERLAY
      // priority.
      CrossfadeView view = new CrossfadeView(context, LoadPriority.ContentType.OVERLAY, thumbView, pageView, viewportView);

      if (overlay.contentDescriptionForAutomation != null)
      {
        view.setContentDescription(overlay.contentDescriptionForAutomation);
      }

      content = view;
    }

    return content;
  }

  private ButtonOverlayView contentForHyperlinkOverlay(Article article, HyperlinkOverlay overlay, IOverlayDataStore dataStore, Orientation orientation, Context context)
  {
    // Builds a synthetic button with the same id, bounds and automation description, whose single
    // CLICK binding opens the hyperlink's URI and carries its navigation-confirmation flag.
    ButtonOverlay buttonOverlay = new ButtonOverlay(overlay.id);
    buttonOverlay.portraitBounds = overlay.portraitBounds;
    buttonOverlay.landscapeBounds = overlay.landscapeBounds;
    buttonOverlay.contentDescriptionForAutomation = overlay.contentDescriptionForAutomation;
    OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
    binding.action = new OpenLinkAction(overlay.uri, overlay.requestNavigationConfirmation);
    buttonOverlay.bindings.add(binding);

    // Asset sizes come from the current orientation's bounds only; for example, portrait bounds of
    // 200 by 50 in portrait give a 200 by 50 RasterAsset that is also used as the landscape asset.
    // These bounds must be non-null whenever either state URI is set.
    Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;

    if (overlay.upStateAssetUri != null)
    {
      RasterAsset asset = new RasterAsset(overlay.upStateAssetUri, new Dimension(bounds.width(), bounds.height()));
      buttonOverlay.portraitNormalAsset = asset;
      buttonOverlay.landscapeNormalAsset = asset;
    }

    if (overlay.downStateAssetUri != null)
    {
      RasterAsset asset = new RasterAsset(overlay.downStateAssetUri, new Dimension(bounds.width(), bounds.height()));
      buttonOverlay.portraitDownAsset = asset;
      buttonOverlay.landscapeDownAsset = asset;
    }

    // The button path builds the view, and tracking of the view's own events is then switched off
    // for this converted hyperlink.
    ButtonOverlayView view = contentForButtonOverlay(article, buttonOverlay, dataStore, orientation, context);
    view.getTracker().setOwnTrackingEnabled(false);

    return view;
  }

  private ButtonOverlayView contentForButtonOverlay(Article article, ButtonOverlay buttonOverlay, IOverlayDataStore dataStore, Orientation orientation, Context context)
  {
    return new ButtonOverlayView(article,
                                        buttonOverlay,
                                        dataStore,
                                        context,
                                        orientation,
                                        _bindingService,
                                        _rendererFactory,
                                        _signalFactory,
                                        _threadUtils,
                                        _trackerService
                                       );
  }

  private MultiStateOverlayView contentForContainerOverlay(Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Orientation orientation, Context context)
  {
    // Each multi-state view gets its own new PlaySlideshowTaskFactory and, through this factory
    // reference, a way back to createStateView for its states.
    return new MultiStateOverlayView(article,
                                              overlay,
                                              dataStore,
                                              context,
                                              orientation,
                                              this,
                                              _activityLifecycleService,
                                              new MultiStateOverlayView.PlaySlideshowTaskFactory(),
                                              _signalFactory,
                                              _threadUtils,
                                              _bindingService,
                                              _trackerService
                                            );
  }

  private VideoOverlayView contentForVideoOverlay(Article article, VideoOverlay overlay, Orientation orientation, Context context)
  {
    return new VideoOverlayView(context,
                                                                    article,
                                                                    (VideoOverlayViewModel)_folioViewModel.getOverlay(overlay, article),
                                                                    orientation,
                                                                    _bindingService);
  }

  private WebOverlayView contentForWebViewOverlay(WebviewOverlay overlay, IOverlayDataStore dataStore, Orientation orientation, Context context)
  {
    return new WebOverlayView(overlay, dataStore, context);
  }

  private ScrollableFrameOverlayView contentForScrollableFrameOverlay(Article article, ScrollableFrameOverlay overlay, Orientation orientation, Context context)
  {
    return new ScrollableFrameOverlayView(context, article, overlay, orientation);
  }

  private ImageSequenceOverlayView contentForImageSequenceOverlay(Article article, ImageSequenceOverlay overlay, Orientation orientation, Context context)
  {
    return new ImageSequenceOverlayView(article, overlay, context, orientation);
  }

  /**
   * Package-private hook for multi-state views: each StateView shares this factory and the thread
   * utilities, and reports to the tracker passed in by the caller rather than one from the tracker
   * service.
   */
  StateView createStateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore, Orientation orientation, OverlayTracker tracker)
  {
    return new StateView(context, article, state, dataStore, orientation, this, _folioViewUtils, _threadUtils, tracker);
  }
}
