/*
 * Shared base for the soft-input height events: it stores an integer height and sends it as the
 * only softInputHeight entry of each event payload. Each subclass supplies its own getEventName.
 */
package app.keyboard

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

abstract class SoftInputHeightEvent(surfaceId: Int, viewId: Int, val height: Int) :
    Event<SoftInputHeightEvent>(
        surfaceId,
        viewId
    ) {

    override fun getEventData(): WritableMap = toWritableMap()

    fun toWritableMap(): WritableMap = Arguments.createMap().apply {
        putInt(EVENT_VALUE_SOFT_INPUT_HEIGHT, height)
    }

    companion object {
        private const val EVENT_VALUE_SOFT_INPUT_HEIGHT = "softInputHeight"
    }
}
