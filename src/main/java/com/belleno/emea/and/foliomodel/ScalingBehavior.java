package com.belleno.emea.and.foliomodel;

/**
 * How rendered content is scaled into its declared size. The code names no behaviour yet.
 */
public enum ScalingBehavior {
}
