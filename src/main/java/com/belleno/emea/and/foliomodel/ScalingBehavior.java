package com.belleno.emea.and.foliomodel;

/**
 * How rendered content is scaled into its declared size.
 */
public enum ScalingBehavior {
    FIT, FILL
}
