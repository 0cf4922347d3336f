/*
 * Puts OverScroller construction behind an injectable singleton; createOverScroller returns a new
 * scroller for the given context on each call.
 */
package com.belleno.emea.and.utils.factories;

import android.content.Context;
import android.widget.OverScroller;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory for creating scroller implementations
 *
 */
@Singleton
public class ScrollerFactory {
    @Inject
    public ScrollerFactory() {}

    public OverScroller createOverScroller(Context context) {
        return new OverScroller(context);
    }
}
