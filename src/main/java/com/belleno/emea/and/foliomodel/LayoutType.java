/*
 * Only one layout policy exists: pages are scaled to fit.
 */
package com.belleno.emea.and.foliomodel;

/**
 * How an article lays out its pages in one orientation (the article's layout policy).
 */
public enum LayoutType {
    SCALE_TO_FIT
}
