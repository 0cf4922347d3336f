/*
 * Contract for values that must survive view recreation, stored and read by overlay id.
 */
package com.belleno.emea.and.content.overlays;

/**
 * Per-article store where overlay views keep state that outlives them (e.g. the shown state of a
 * multi-state overlay), keyed by overlay id.
 */
public interface IOverlayDataStore {
  Object getData(String key);

  void setData(String key, Object value);
}
