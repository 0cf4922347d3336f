/*
 * Immutable width and height, taken from width and height attributes or from an overlay's bounds.
 */
package com.belleno.emea.and.foliomodel;

/**
 * A width and height in pixels, e.g. the declared size of an asset.
 */
public class Dimension {
    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
