/*
 * A singleton analytics sink that writes each event and its subject to the debug log under the
 * FOLIO_VIEW category; no event is sent anywhere else.
 */
package com.belleno.emea.and.analytics;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The application's analytics entry point. No analytics service is connected: events are logged.
 */
@Singleton
public class TrackerService {

  @Inject
  public TrackerService() {
  }

  public void trackEvent(String event, String subject) {
    DpsLog.d(DpsLogCategory.FOLIO_VIEW, "analytics: %s %s", event, subject);
  }
}
