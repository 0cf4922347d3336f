/*
 * Holds a slideshow overlay's settings as plain mutable fields: asset maps and button layouts for
 * each orientation, plus playback and gesture flags whose defaults are set where they are
 * declared.
 */
package com.belleno.emea.and.foliomodel.parser;

import android.graphics.Rect;

import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.foliomodel.Overlay;

import java.util.LinkedHashMap;
import java.util.List;

class SlideshowOverlay extends Overlay {

    static final class Button {
        public String defaultId;
        public String selectedId;

        public String targetId;
        public boolean stopEnabled;

        public Rect bounds;
    }

    static final class Layout {
        public Rect displayBounds;
        public List<Button> buttons;
    }

    /**
     * LinkedHashMap keeps its entries in insertion order, so iterating these maps returns assets
     * in the order they were put in.
     */
    public LinkedHashMap<String, Asset> portraitAssets;
    public LinkedHashMap<String, Asset> landscapeAssets;

    public boolean crossFadeImages = true;
    public float crossFadeImageDelay = 0.5f;
    public boolean defaultSelected = true;
    public boolean autoStart = false;
    public float autoStartDelay = 0.0f;
    public int loopCount = -1;
    public boolean reverseImageOrder = false;
    public boolean tapEnabled = true;
    public boolean swipeEnabled = true;
    public boolean swipeStop = false;
    public float autoTransitionDuration = 2.0f;
    public boolean autoPlayStopAtLast = false;

    /**
     * Each orientation has its own layout, and both stay null until assigned, since nothing here
     * sets them.
     */
    public Layout portraitLayout;
    public Layout landscapeLayout;

    /**
     * The type string goes unchanged to the Overlay constructor, and every other field keeps its
     * declared default.
     */
    public SlideshowOverlay(String type) {
        super(type);
    }
}
