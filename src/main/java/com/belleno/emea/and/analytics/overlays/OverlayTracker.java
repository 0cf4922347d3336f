/*
 * Forwards one overlay's events to the shared TrackerService, tagged with the overlay's id, and
 * drops them while own tracking is switched off.
 */
package com.belleno.emea.and.analytics.overlays;

import com.belleno.emea.and.analytics.TrackerService;

/**
 * Tracks the events of one overlay view through the TrackerService, unless its own tracking is off.
 */
public class OverlayTracker {

  private final TrackerService _trackerService;
  private final String _overlayId;
  private boolean _ownTrackingEnabled = true;

  public OverlayTracker(TrackerService trackerService, String overlayId) {
    _trackerService = trackerService;
    _overlayId = overlayId;
  }

  public void setOwnTrackingEnabled(boolean enabled) {
    _ownTrackingEnabled = enabled;
  }

  public void trackEvent(String event) {
    // A null tracker service is tolerated: events are then dropped silently, just as when own
    // tracking is off.
    if (_ownTrackingEnabled && _trackerService != null) {
      _trackerService.trackEvent(event, _overlayId);
    }
  }
}
