/*
 * Sends an integer offset to React Native as a UI event named by EVENT_NAME, with a payload map
 * holding that offset under a single key.
 */
package app.keyboard

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class SoftInputAppliedOffsetEvent(surfaceId: Int, viewId: Int, val offset: Int) :
    Event<SoftInputAppliedOffsetEvent>(surfaceId, viewId) {

    override fun getEventName(): String = EVENT_NAME

    override fun getEventData(): WritableMap = toWritableMap()

    /**
     * Builds a new map on every call, so each getEventData call returns its own payload.
     */
    fun toWritableMap(): WritableMap = Arguments.createMap().apply {
        putInt(EVENT_VALUE_APPLIED_OFFSET, offset)
    }

    companion object {
        const val EVENT_NAME = "topSoftInputAppliedOffsetChange"
        private const val EVENT_VALUE_APPLIED_OFFSET = "appliedOffset"
    }
}
