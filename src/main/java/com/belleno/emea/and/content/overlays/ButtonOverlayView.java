/*
 * Builds a clickable overlay from two stacked asset views chosen by orientation. Pressing swaps
 * which one is visible. A click is tracked under the overlay id and then sent to the binding
 * service as a CLICK event. The overlay lifecycle delegate ties this view's lifecycle to the same
 * binding service.
 */
package com.belleno.emea.and.content.overlays;

import android.content.Context;
import android.view.View;

import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.analytics.overlays.OverlayTracker;
import com.belleno.emea.and.content.AssetView;
import com.belleno.emea.and.content.ContentLayout;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService;
import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.foliomodel.ButtonOverlay;
import com.belleno.emea.and.foliomodel.OnEventOverlayBinding;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;

/**
 * A button: shows its normal asset, its down asset while pressed (either may be missing), and on
 * click runs its CLICK bindings through the binding service.
 */
public class ButtonOverlayView extends ContentLayout implements IOverlayView {

  private final Article _article;
  private final ButtonOverlay _overlay;
  private final OverlayBindingActionService _bindingService;
  private final OverlayTracker _tracker;
  private final AssetView _normalView;
  private final AssetView _downView;

  public ButtonOverlayView(Article article, ButtonOverlay overlay, IOverlayDataStore dataStore, Context context, Orientation orientation,
      OverlayBindingActionService bindingService, RendererFactory rendererFactory, SignalFactory signalFactory, ThreadUtils threadUtils,
      TrackerService trackerService) {
    super(context);
    _article = article;
    _overlay = overlay;
    _bindingService = bindingService;
    _lifecycle = new OverlayLifecycleDelegate(this, bindingService);
    _tracker = new OverlayTracker(trackerService, overlay.id);
    boolean portrait = orientation == Orientation.PORTRAIT;
    // Orientation picks which pair of assets is used; any landscape orientation gets the landscape
    // pair.
    _normalView = assetView(article, portrait ? overlay.portraitNormalAsset : overlay.landscapeNormalAsset, rendererFactory);
    _downView = assetView(article, portrait ? overlay.portraitDownAsset : overlay.landscapeDownAsset, rendererFactory);
    // The down view starts hidden, so only the normal view shows until the button is pressed.
    if (_downView != null) {
      _downView.setVisibility(View.INVISIBLE);
    }
    setLayoutParams(IOverlayView.boundsParams(overlay, orientation));
    setClickable(true);
  }

  /**
   * Returns null for a missing asset, so either field may be null. A present asset is added
   * through addContent with the OVERLAY content type, and the order of the two calls puts the down
   * view above the normal view.
   */
  private AssetView assetView(Article article, Asset asset, RendererFactory rendererFactory) {
    return asset == null ? null
        : addContent(new AssetView(getContext(), rendererFactory.rendererForAsset(article, asset), asset, LoadPriority.ContentType.OVERLAY));
  }

  public OverlayTracker getTracker() {
    return _tracker;
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    // Visibility swaps only when a down view exists. Without one, the normal view stays shown
    // while pressed. Without a normal view, the down view alone appears and disappears.
    if (_downView != null) {
      _downView.setVisibility(pressed ? View.VISIBLE : View.INVISIBLE);
      if (_normalView != null) {
        _normalView.setVisibility(pressed ? View.INVISIBLE : View.VISIBLE);
      }
    }
  }

  @Override
  public boolean performClick() {
    // The base call still runs any attached click listener. The method always returns true because
    // the click is handled here.
    super.performClick();
    // The event is tracked before the bindings run, so it is recorded even if a binding action
    // changes the view state.
    _tracker.trackEvent("click");
    _bindingService.onEvent(_article, _overlay, OnEventOverlayBinding.Type.CLICK);
    return true;
  }

  @Override
  public Article getArticle() {
    return _article;
  }

  @Override
  public Overlay getData() {
    return _overlay;
  }
}
