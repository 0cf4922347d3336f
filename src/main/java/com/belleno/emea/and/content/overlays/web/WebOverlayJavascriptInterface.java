/*
 * Object exposed to web overlay script, whose two bridge methods route page requests to native
 * code. openInNewWindow sends a URL, chosen by its scheme, to in-app navigation, an external
 * browser or any app registered for it. jsEvent passes touch reports to the handler given at
 * construction. Dependencies are injected in the constructor, before either method can be called.
 * Bridge methods run on a WebView background thread, so the navigation calls are posted to the
 * main looper, while intent launching and event forwarding stay on the calling thread.
 */
package com.belleno.emea.and.content.overlays.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.common.base.Strings;
import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.parser.OverlayType;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.utils.ExternalIntentHandler;

import javax.inject.Inject;

public class WebOverlayJavascriptInterface {

    @Inject
    NavigationController _navigationController;

    @Inject
    TrackerService _trackerService;

    @Inject
    ExternalIntentHandler _externalIntentHandler;

    /**
     * Scheme names, compared case-insensitively against the scheme of the parsed URI.
     */
    private static final String SCHEME_NAVTO = "navto";
    private static final String SCHEME_GOTO = "goto";
    private static final String SCHEME_FILE = "file";

    private JavascriptEventHandler _handler;
    private String _webOverlayId;

	/**
	 * Initialize the instance of WebOverlayJavascriptInterface.
	 *
	 * @param handler    Callback when {@link WebOverlayJavascriptInterface#jsEvent(String, int, int, boolean)} is called.
	 * @param webOverlayId The overlay ID of the overlay that created this interface. Used for navigate to analytics.
	 */
	WebOverlayJavascriptInterface(JavascriptEventHandler handler,  String webOverlayId) {
        // Get dependency injection set up
        MainApplication.getApplication().getApplicationGraph().inject(this);

        // Injection has already run when this check throws. A null handler is rejected because
        // jsEvent calls it without a check.
        if (handler == null)
            throw new IllegalArgumentException("Handler cannot be null.");

        _handler = handler;
        // webOverlayId is not checked, and is passed only to analytics for external URIs.
        _webOverlayId = webOverlayId;
    }

    /**
     * Called when navigate to event is fired.
     *
     * @param url URL that can be used to open in other apps or in a new Viewer window.
     */
    @JavascriptInterface
    public void openInNewWindow(String url) {
        // Null or empty URLs are ignored without logging.
        if (Strings.isNullOrEmpty(url))
            return;

        DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", url);

        final Uri uri = Uri.parse(url);

        // A URI with no scheme gives null, which matches none of the named schemes and falls
        // through to the final branch.
        if (SCHEME_NAVTO.equalsIgnoreCase(uri.getScheme())) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // uri is final so that the runnable can capture it; the navigation call runs
                    // later on the main thread.
                    _navigationController.handleNavToUri(uri);
                }
            });
        } else if (SCHEME_GOTO.equalsIgnoreCase(uri.getScheme())) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _navigationController.handleGoToUri(uri);
                }
            });
        } else if (SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) { // special case for asset files.
            // try to find an installed browser, Chrome first, default Camel Browser, and fall back to available browser
            Intent chromeIntent = new Intent(Intent.ACTION_VIEW);
            // The intents are tried in order, and the chain stops at the first one that
            // handleIntent accepts. The first two name an explicit browser activity, and the third
            // has no component and relies on CATEGORY_BROWSABLE for implicit resolution.
            chromeIntent.setDataAndType(uri, "multipart/related");
            chromeIntent.setClassName("com.android.chrome", "com.android.chrome.Main");
            Intent camelIntent = new Intent(Intent.ACTION_VIEW);
            camelIntent.setDataAndType(uri, "text/html");
            camelIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            Intent anyBrowserIntent = new Intent(Intent.ACTION_VIEW);
            anyBrowserIntent.setDataAndType(uri, "text/html");
            anyBrowserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

            if (_externalIntentHandler.handleIntent(chromeIntent)) {
                // Intent for Chrome. neat if you have it. do nothing.
            } else if (_externalIntentHandler.handleIntent(camelIntent)) {
                // Intent for camel browser. most Android devices should have this one.
            } else if (_externalIntentHandler.handleIntent(anyBrowserIntent)) {
                // provide browsable category so we can find http an https handled by any other app.
            } else { // no available apps.
                DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", url);
            }
        } else {
            // for intent launched by url scheme e.g. tel:
            if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW)) {
                DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", url);
            }
        }
    }


    /**
     * Called when javascript event is sent from js code.
     *
     * @param eventType     The event name, e.g. mousedown or mouseup.
     * @param clientOffsetX Touch event's X position relative to the web browser.
     * @param clientOffsetY Touch event's Y position relative to the web browser.
     * @param consumed      Whether or not this event is consumed.
     */
    @JavascriptInterface
    public void jsEvent(String eventType, int clientOffsetX, int clientOffsetY, boolean consumed) {
        DpsLog.d(DpsLogCategory.JS_BRIDGE, "received event! Type: [%s], Position: [%d, %d], consumed: %s", eventType, clientOffsetX, clientOffsetY, consumed);
        // Arguments are forwarded unchanged on the bridge thread, so any state the handler changes
        // is changed on that thread.
        _handler.onJSEvent(eventType, clientOffsetX, clientOffsetY, consumed);
    }
}
