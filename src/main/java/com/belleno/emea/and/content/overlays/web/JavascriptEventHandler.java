/*
 * Callback contract through which touch events reported by page script, with their offsets and
 * consumed flag, reach native code for handling.
 */
package com.belleno.emea.and.content.overlays.web;

public interface JavascriptEventHandler
{
	/**
	 * Handle the event forwarded by js
	 *
	 * @param eventType     type, see {@link WebOverlayJavascriptInterface} for more info.
	 * @param clientOffsetX Offsets in px
	 * @param clientOffsetY Offsets in px
	 * @param consumed      true if this event is consumed.
	 */
	void onJSEvent(String eventType, int clientOffsetX, int clientOffsetY, boolean consumed);
}
