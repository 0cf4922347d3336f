/*
 * A uri containing "://" is kept as is; anything else resolves against the article folder.
 * Auto-start is off by default.
 */
package com.belleno.emea.and.foliomodel;

import android.net.Uri;

/**
 * A video, played on tap or auto-started after autoStartDelay seconds.
 */
public class VideoOverlay extends Overlay {
    public Uri uri;
    public boolean autoStart = false;
    public float autoStartDelay = 0.0f;

    public VideoOverlay(String id) {
        super(id);
    }
}
