/*
 * Holds an asset and an optional PDF thumbnail per orientation. FolioXmlReader fills only the
 * orientation being read, so the other pair stays null.
 */
package com.belleno.emea.and.foliomodel;

/**
 * Shows an image, raster or a PDF page; a PDF page may have a raster thumbnail shown until it is
 * rendered.
 */
public class ImageOverlay extends Overlay {
    public Asset portraitAsset;
    public Asset landscapeAsset;
    public Asset portraitPdfThumbnail;
    public Asset landscapePdfThumbnail;

    public ImageOverlay(String id) {
        super(id);
    }
}
