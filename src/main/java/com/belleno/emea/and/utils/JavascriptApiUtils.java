/*
 * Builds a script that calls the page's onBridgeUpdate only when the page defines it, then
 * evaluates that script in the WebView from the UI thread.
 */
package com.belleno.emea.and.utils;

import android.webkit.WebView;

import com.belleno.emea.and.utils.concurrent.ThreadUtils;

import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Pushes updates to the page script of a WebView: the page receives
 * window.onBridgeUpdate(path, data) when it defines that function.
 */
public class JavascriptApiUtils {
	private final ThreadUtils _threadUtils;

	@Inject
	public JavascriptApiUtils(ThreadUtils threadUtils) {
		_threadUtils = threadUtils;
	}

	/**
	 * May be called on any thread; the script runs from the UI thread.
	 */
	public void sendBridgeUpdate(final WebView webView, String path, JSONObject data) {
		// The path is quoted as a JSON string so that quotes in it cannot break the script, and
		// the data is inserted as its JSON text. Example: path "a" and {"x":1} give
		// onBridgeUpdate("a", {"x":1}).
		final String script = "if (window.onBridgeUpdate) { window.onBridgeUpdate(" + JSONObject.quote(path) + ", "
				+ data + "); }";
		_threadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// WebView must be used on the UI thread, and the null callback discards the
				// script's result.
				webView.evaluateJavascript(script, null);
			}
		});
	}
}
