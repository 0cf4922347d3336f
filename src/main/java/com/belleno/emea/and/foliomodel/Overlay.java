/*
 * Fields are public and mutable so that FolioXmlReader can fill them by reflection from same-named
 * attributes. Each parse sets only the bounds of the orientation it reads.
 */
package com.belleno.emea.and.foliomodel;

import android.graphics.Rect;

/**
 * Base of the interactive elements placed on an article's page. Bounds are in page pixels, one
 * per orientation (null where the overlay is not placed in that orientation).
 */
public class Overlay {
    public String id;
    public Rect portraitBounds;
    public Rect landscapeBounds;
    public String contentDescriptionForAutomation;

    public Overlay(String id) {
        this.id = id;
    }
}
