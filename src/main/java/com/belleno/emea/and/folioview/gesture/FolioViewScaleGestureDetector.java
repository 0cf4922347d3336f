/*
 * Detects pinch gestures for the folio view, passing each scale event to the given
 * FolioViewGestureListener through the platform detector.
 */
package com.belleno.emea.and.folioview.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * The pinch detector of the folio view, reporting to the folio's gesture listener.
 */
public class FolioViewScaleGestureDetector extends ScaleGestureDetector {

    public FolioViewScaleGestureDetector(Context context, FolioViewGestureListener listener) {
        super(context, listener);
    }
}
