/*
 * The page comes from the asset element's page attribute, and is 0 when that attribute is absent.
 */
package com.belleno.emea.and.foliomodel;

import android.net.Uri;

/**
 * One page (0-based pageNumber) of a PDF file.
 */
public class PdfAsset extends Asset {
    public final int pageNumber;

    public PdfAsset(Uri uri, Dimension size, int pageNumber) {
        super(uri, size);
        this.pageNumber = pageNumber;
    }
}
