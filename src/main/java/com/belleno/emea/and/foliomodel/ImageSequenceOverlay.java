/*
 * Frames keep document order. The defaults (10 frames per second, no loop, no auto-start, zero
 * delay) hold unless matching attributes on the overlay element override them through reflection.
 */
package com.belleno.emea.and.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps through its frames at framesPerSecond, looping when loop is set.
 */
public class ImageSequenceOverlay extends Overlay {
    public List<Asset> frames = new ArrayList<Asset>();
    public float framesPerSecond = 10.0f;
    public boolean loop = false;
    public boolean autoStart = false;
    public float autoStartDelay = 0.0f;

    public ImageSequenceOverlay(String id) {
        super(id);
    }
}
