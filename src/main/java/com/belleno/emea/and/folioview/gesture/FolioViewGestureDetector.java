/*
 * Pairs a scale detector with the base gesture detector so one stream of touch events drives both,
 * each event reaching the scale detector first; the single listener receives callbacks from both
 * and also every touch-up.
 */
package com.belleno.emea.and.folioview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioViewGestureDetector extends GestureDetector{

    private FolioViewGestureListener _gestureListener;
    private FolioViewScaleGestureDetector _scaleGestureDetector;

    @Inject
    public FolioViewGestureDetector(final Context context, final FolioViewGestureListener listener) {
        super(context, listener);
        if(listener == null)
            throw new IllegalArgumentException("Listener must not be null.");

        // Long-press is turned off, so holding a finger still raises no long-press callback.
        setIsLongpressEnabled(false);
        _gestureListener = listener;
        _scaleGestureDetector = new FolioViewScaleGestureDetector(
                context, _gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _scaleGestureDetector.onTouchEvent(event);

        // With a third finger down (pointer count 3) this is false even mid-scale, so the base
        // detector then receives the event.
        boolean retval = _scaleGestureDetector.isInProgress() &&
                event.getPointerCount() == 2;

        // The base detector only sees the event when no two-finger scale is in progress.
        retval = retval || super.onTouchEvent(event);

        // Touch up is always passed on to the listener.
        if (event.getAction() == MotionEvent.ACTION_UP)
            return _gestureListener.onUp(event);
        else return retval;
    }


}
