/*
 * A uri containing "://" is kept as is; anything else becomes a file in the article folder.
 */
package com.belleno.emea.and.foliomodel;

import android.net.Uri;

/**
 * Web content (a local file or a web address) shown in a web view.
 */
public class WebviewOverlay extends Overlay {
    public Uri uri;

    public WebviewOverlay(String id) {
        super(id);
    }
}
