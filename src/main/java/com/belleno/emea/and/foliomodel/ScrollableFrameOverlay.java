/*
 * The content size comes from the overlay's own width and height attributes, not from its bounds.
 */
package com.belleno.emea.and.foliomodel;

/**
 * A frame of the overlay's bounds that scrolls a larger content asset (its size is content.size).
 */
public class ScrollableFrameOverlay extends Overlay {
    public Asset content;

    public ScrollableFrameOverlay(String id) {
        super(id);
    }
}
