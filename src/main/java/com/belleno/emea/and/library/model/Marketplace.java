/*
 * Lists the stores a subscription can come from, with NONE for no store.
 */
package com.belleno.emea.and.library.model;

/**
 * The store that sells this app's subscriptions.
 */
public enum Marketplace {
    GOOGLE, AMAZON, NONE
}
