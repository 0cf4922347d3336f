/*
 * Immutable pairing of a file Uri with its declared size; FolioXmlReader builds one per asset
 * attribute, as a PdfAsset or a RasterAsset.
 */
package com.belleno.emea.and.foliomodel;

import android.net.Uri;

/**
 * A file of an article (a file:// Uri in the article folder) with its declared size.
 */
public class Asset {
    public final Uri uri;
    public final Dimension size;

    public Asset(Uri uri, Dimension size) {
        this.uri = uri;
        this.size = size;
    }
}
