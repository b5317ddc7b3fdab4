/*
 * A SoftInputHeightEvent that differs from its siblings only in the event name it reports.
 */
package app.keyboard

class SoftInputHiddenEvent(surfaceId: Int, viewId: Int, height: Int) :
    SoftInputHeightEvent(surfaceId, viewId, height) {

    override fun getEventName(): String = EVENT_NAME

    companion object {
        const val EVENT_NAME = "topSoftInputHidden"
    }
}
