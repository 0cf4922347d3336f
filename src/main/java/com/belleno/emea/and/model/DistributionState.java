package com.belleno.emea.and.model;

/**
 * The distribution state a folio descriptor may carry. The code names no state yet.
 */
public enum DistributionState {
}
