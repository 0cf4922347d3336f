/*
 * Names the overlay kinds an article page can carry; the enum holds no behaviour.
 */
package com.belleno.emea.and.foliomodel.parser;

/**
 * The overlay kinds of an article's Folio.xml (the "type" attribute, in lower case).
 */
public enum OverlayType {
    IMAGE, HYPERLINK, BUTTON, MULTISTATE, SLIDESHOW, WEBVIEW, VIDEO, SCROLLABLE_FRAME, IMAGE_SEQUENCE
}
