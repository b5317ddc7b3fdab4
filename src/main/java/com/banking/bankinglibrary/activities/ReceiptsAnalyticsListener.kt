/*
 * Forwards receipt analytics events to the app's tracker, reporting only page loads.
 */
package com.banking.bankinglibrary.activities

import com.banking.bankinglibrary.analytics.IfsAppState
import analytics.AnalyticsTracker
import com.getsensibill.core.analytic.AnalyticsEvent
import com.getsensibill.core.analytic.OnTrackEventListener

class ReceiptsAnalyticsListener : OnTrackEventListener {
    /**
     * The listener keeps no state, so there is nothing to release.
     */
    override fun onDestroy() {

    }

    override fun trackEvent(
        event: AnalyticsEvent?,
        screenProperties: MutableMap<String, Any>?,
        properties: MutableMap<String, Any>?
    ) {
        // The match on "load" ignores case, and a null event or name compares false, so it is
        // ignored.
        if (event?.eventName.equals("load", true)) {
            AnalyticsTracker.trackState(IfsAppState.TRACK_RECEIPTS_PAGE_LOADED)
        }
    }
}
