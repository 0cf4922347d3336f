package com.belleno.emea.and.content.overlays.web;

/**
 * Represents potential targets that will consume the gesture.
 */
public enum GestureTarget {
    /**
     * When selecting this, the WebView will forward the event to the native in-content gesture detectors that meets the specified type.
     */
    WEBVIEW,
    /**
     * When selecting this, the DpsBottomLayer will forward the event to the central gesture detector, such as Flinger, CtrlGesture, etc.
     */
    CENTRAL,
    /**
     * Unknown will tell the receiver to call it's internal implementation of how to handle this event as if it's from the WebView.
     */
    UNKNOWN
}
