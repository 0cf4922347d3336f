/*
 * Data holder for an overlay that switches between lists of child overlays. States come from
 * nested state elements or from a converted slideshow, in that order. The playback fields keep the
 * defaults below unless same-named attributes override them through FolioXmlReader's reflection.
 */
package com.belleno.emea.and.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its states at a time, the first at start; a tap switches to the next, and
 * auto-play steps through them every autoTransitionDuration seconds, loopCount times (-1: forever).
 */
public class MultiStateOverlay extends Overlay {
    /**
     * One state: its overlays, with bounds relative to the multi-state overlay.
     */
    public static class State {
        public List<Overlay> overlays = new ArrayList<Overlay>();
    }

    public List<State> states = new ArrayList<State>();
    public boolean autoStart = false;
    public float autoStartDelay = 0.0f;
    public float autoTransitionDuration = 2.0f;
    public int loopCount = -1;
    public boolean tapEnabled = true;

    public MultiStateOverlay(String id) {
        super(id);
    }
}
