/*
 * Second key of the LoadPriority comparison, ranked by declaration order.
 */
package com.belleno.emea.and.content;

/**
 * Priority within one lifecycle state; a later constant loads earlier.
 */
public enum LoadSubPriority {
  LOW, HIGH, HIGHEST
}
