/*
 * Gives the folio viewport size in pixels from the display metrics of a context injected into a
 * static field. The viewport is taken to be the whole screen. Injecting the statics must happen
 * before the first call.
 */
package com.belleno.emea.and.folioview.controller;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import javax.inject.Inject;

/**
 * Geometry of the folio view for the controllers, renderers and state views.
 */
public class FolioViewUtils {

    /** Filled by the graph's injectStatics. */
    @Inject
    static Context _context;

    @Inject
    public FolioViewUtils() {}

    /**
     * @return the folio viewport in px: the screen, which the folio view fills.
     */
    public Rect getViewportRect() {
        DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
        // A new Rect on every call, so callers may change theirs; the sizes follow the current
        // display orientation.
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
