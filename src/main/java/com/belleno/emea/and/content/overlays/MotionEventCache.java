/*
 * Stores private copies of the latest down and up events, replacing and recycling any earlier
 * copy. Retrieval hands the copy to the caller and empties the slot, so each cached event is
 * handed out at most once.
 */
package com.belleno.emea.and.content.overlays;

import android.view.MotionEvent;

/**
 * Keeps copies of the latest native down and up events of a view, so they can be replayed later;
 * each retrieved event belongs to the caller (who recycles it) and empties its slot.
 */
public class MotionEventCache {

  private MotionEvent _down;
  private MotionEvent _up;

  /**
   * Stores a copy of the event if it is a down or an up event.
   */
  public synchronized void cache(MotionEvent event) {
    // Move, cancel and pointer events are ignored.
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      _down = replace(_down, event);
    } else if (action == MotionEvent.ACTION_UP) {
      _up = replace(_up, event);
    }
  }

  public synchronized MotionEvent retrieveLatestDownEventForConsumption() {
    // Null when no down event was cached since the last retrieval.
    MotionEvent result = _down;
    _down = null;
    return result;
  }

  public synchronized MotionEvent retrieveLatestUpEventForConsumption() {
    MotionEvent result = _up;
    _up = null;
    return result;
  }

  /**
   * The old copy is recycled before it is dropped, and obtain makes a new copy, so the cache never
   * holds the caller's event object itself.
   */
  private static MotionEvent replace(MotionEvent old, MotionEvent event) {
    if (old != null) {
      old.recycle();
    }
    return MotionEvent.obtain(event);
  }
}
