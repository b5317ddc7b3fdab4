// Stand-in for the Sensibill receipts SDK's analytics listener (vendor SDK that no registry serves).
package com.getsensibill.core.analytic;

import java.util.Map;

public interface OnTrackEventListener {
  void trackEvent(AnalyticsEvent event, Map<String, Object> screenProperties, Map<String, Object> properties);

  void onDestroy();
}
