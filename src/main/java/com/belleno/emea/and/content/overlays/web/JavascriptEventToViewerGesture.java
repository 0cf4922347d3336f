/*
 * Turns the mousedown and mouseup reports of page script into native touch dispatch. A mousedown
 * marked consumed blocks the gesture. On mouseup, the cached down and up MotionEvents are posted
 * to the main thread and fed to the central gesture detector, unless script consumed either
 * report. Two flags carry state between calls, and both are cleared on every mouseup, so each
 * down/up pair is judged on its own.
 */
package com.belleno.emea.and.content.overlays.web;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.overlays.MotionEventCache;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.folioview.gesture.FolioViewGestureDetector;

import javax.inject.Inject;

public class JavascriptEventToViewerGesture
        implements JavascriptEventHandler {

    @Inject
    FolioViewGestureDetector _centralGestureDetector;
    private final MotionEventCache _eventCache;

    private boolean _downEventSent = false;

    // if jsevent mousedown is consumed, prevent other events from firing the native gesture
    private boolean _jsConsumed = false;

    /**
     * @param eventCache The event cache of {@link WebOverlayView}
     */
    JavascriptEventToViewerGesture(MotionEventCache eventCache) {

        // Injection runs before the cache is stored, and fills _centralGestureDetector for later
        // dispatch.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _eventCache = eventCache;
    }

    @Override
    public void onJSEvent(String eventType, int clientOffsetX, int clientOffsetY, boolean consumed) {

        /**
         * Handle jsevents
         * Behaviours of this method:
         * <ul>
         *     <li> If a jsevent is consumed, do not forward jsevent mousedown to native
         *     <li> If jsevent mousedown is not consumed, and native events are consumed, do not forward native events
         *     <li> Once all possible events are handled, reset _downEventSent to false
         * </ul>
         *
         */

        if ("mousedown".equals(eventType) && consumed)
            _jsConsumed = true;
        /*
          When to dispatch the native event is defined by jsevent mouseup
          */
        if ("mouseup".equals(eventType)) {
            DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling mouseup so resetting. consumed? %s", consumed);
            // Example: mousedown with consumed=false, then mouseup with consumed=false, dispatches
            // down then up. If either report was consumed, nothing is sent, but the flags still
            // reset below.
            if (!consumed && !_jsConsumed) // if jsevent is not consumed
            {
                // not dispatched before
                if (!_downEventSent)
                    sendTouchEvent(_eventCache.retrieveLatestDownEventForConsumption());

                // The down event is posted first, so the detector sees it before the up event on
                // the main queue.
                sendTouchEvent(_eventCache.retrieveLatestUpEventForConsumption());
            }
            // _downEventSent is used, so it should be reset every time mouseup is handled,
            //   with or without native events dispatched
            _downEventSent = false;
            _jsConsumed = false;
        }
    }

    /**
     * Send the touch event to the central gesture detector and recycle it.
     *
     * @param event MotionEvent to send.. This event will be recycled after sent.
     */
    private void sendTouchEvent(final MotionEvent event) {
        if (event == null)
            return;

        // post it to the main looper
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Bridge callbacks arrive off the UI thread, so the detector call and the recycle are
        // moved onto the main looper. The event must not be used after this runnable recycles it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f]",
                        event.hashCode(), event.getAction(), event.getX(), event.getY());
                _centralGestureDetector.onTouchEvent(event);
                event.recycle();
            }
        });
    }
}
