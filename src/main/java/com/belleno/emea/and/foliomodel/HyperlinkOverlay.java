/*
 * The uri is kept exactly as parsed, so navto, goto and web links stay unchanged. The up and down
 * images resolve against the article folder.
 */
package com.belleno.emea.and.foliomodel;

import android.net.Uri;

/**
 * A tappable area that opens uri; up/down state images (file Uris) are optional.
 */
public class HyperlinkOverlay extends Overlay {
    public Uri uri;
    public boolean requestNavigationConfirmation;
    public Uri upStateAssetUri;
    public Uri downStateAssetUri;

    public HyperlinkOverlay(String id) {
        super(id);
    }
}
