// Stand-in for the Sensibill receipts SDK's analytics event (vendor SDK that no registry serves).
package com.getsensibill.core.analytic;

public final class AnalyticsEvent {
  private final String eventName;

  public AnalyticsEvent(String eventName) {
    this.eventName = eventName;
  }

  public String getEventName() {
    return eventName;
  }
}
