/*
 * When read from a Folio.xml attribute, the value is upper-cased before it is matched against
 * these names.
 */
package com.belleno.emea.and.foliomodel;

/**
 * The orientations a folio or article supports. NONE means no orientation can show it.
 */
public enum SupportedOrientations {
    NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH
}
