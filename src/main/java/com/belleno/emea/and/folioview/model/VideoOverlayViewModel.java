/*
 * Keeps a video overlay together with its playback position in milliseconds, starting at 0, so the
 * position survives the overlay's views being recreated; the position accessors are synchronized
 * for use across threads.
 */
package com.belleno.emea.and.folioview.model;

import com.belleno.emea.and.foliomodel.VideoOverlay;

/**
 * The state of a video overlay that outlives its views: the overlay and the playback position.
 */
public class VideoOverlayViewModel {

    private final VideoOverlay _overlay;
    private int _position = 0;

    public VideoOverlayViewModel(VideoOverlay overlay) {
        _overlay = overlay;
    }

    public VideoOverlay getOverlay() {
        return _overlay;
    }

    /** @return the playback position in ms to resume from. */
    public synchronized int getPosition() {
        return _position;
    }

    public synchronized void setPosition(int position) {
        _position = position;
    }
}
