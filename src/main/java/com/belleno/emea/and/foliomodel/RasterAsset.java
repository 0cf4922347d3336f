/*
 * Built by FolioXmlReader for any asset file whose name does not end in .pdf.
 */
package com.belleno.emea.and.foliomodel;

import android.net.Uri;

/**
 * A bitmap image file (PNG, JPEG).
 */
public class RasterAsset extends Asset {
    public RasterAsset(Uri uri, Dimension size) {
        super(uri, size);
    }
}
