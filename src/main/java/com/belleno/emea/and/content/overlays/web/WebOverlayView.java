/*
 * Hosts a JavaScript-enabled WebView that fills this layout and exposes a bridge object to page
 * scripts. Touch events pass through dispatchTouchEvent into a MotionEventCache that is shared
 * with the bridge's gesture translator. The load, reload and unload methods share a _loaded flag,
 * so content is fetched once and dropped by loading a blank page.
 */
package com.belleno.emea.and.content.overlays.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.ContentLayout;
import com.belleno.emea.and.content.overlays.IOverlayDataStore;
import com.belleno.emea.and.content.overlays.IOverlayView;
import com.belleno.emea.and.content.overlays.MotionEventCache;
import com.belleno.emea.and.foliomodel.WebviewOverlay;
import com.belleno.emea.and.utils.DeviceUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * Shows web content in a web view with the JavaScript bridge (window.{@value #JAVASCRIPT_NAME}):
 * the content loads when the overlay comes near or in view and unloads when it leaves. The native
 * down/up events are cached so the bridge can replay them to the folio's gesture detector.
 */
public class WebOverlayView extends ContentLayout {

  public static final String JAVASCRIPT_NAME = "dpsBridge";
  private static final String BLANK = "about:blank";

  @Inject
  BackgroundExecutor _executor;
  @Inject
  DeviceUtils _deviceUtils;

  private final WebviewOverlay _overlay;
  private final WebView _webView;
  private final MotionEventCache _eventCache = new MotionEventCache();
  private boolean _loaded;

  @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
  public WebOverlayView(WebviewOverlay overlay, IOverlayDataStore dataStore, Context context) {
    super(context);
    // Injection must come before the lifecycle delegate and the layout params, which use _executor
    // and _deviceUtils.
    MainApplication.getApplication().getApplicationGraph().inject(this);
    _overlay = overlay;
    _webView = new WebView(context);
    _webView.getSettings().setJavaScriptEnabled(true);
    // The content is a file of the article folder, which targetSdk 30+ blocks by default
    _webView.getSettings().setAllowFileAccess(true);
    // The bridge receives the overlay id and the same _eventCache that dispatchTouchEvent fills.
    _webView.addJavascriptInterface(new WebOverlayJavascriptInterface(new JavascriptEventToViewerGesture(_eventCache), overlay.id),
        JAVASCRIPT_NAME);
    addView(_webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    _lifecycle = new WebOverlayLifecycleDelegate(this, true, 0, _executor);
    setLayoutParams(IOverlayView.boundsParams(overlay, _deviceUtils.getCurrentOrientation()));
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Every event is cached before normal dispatch, so the cache already holds it when the web
    // view handles it.
    _eventCache.cache(event);
    return super.dispatchTouchEvent(event);
  }

  void loadContent() {
    // Repeated calls load only once, until unloadContent clears the flag.
    if (!_loaded) {
      _loaded = true;
      _webView.loadUrl(_overlay.uri.toString());
    }
  }

  void reloadContent() {
    // A loaded view reloads its current page; one that was never loaded, or was unloaded, gets a
    // fresh loadContent.
    if (_loaded) {
      _webView.reload();
    } else {
      loadContent();
    }
  }

  void unloadContent() {
    if (_loaded) {
      _loaded = false;
      // Loading the blank page drops the content but keeps the WebView. Clearing the flag lets the
      // next loadContent load the overlay's uri again.
      _webView.loadUrl(BLANK);
    }
  }
}
