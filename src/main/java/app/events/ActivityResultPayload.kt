package app.events

import android.content.Intent

/**
 * Activity result data gets wrapped up in one payload data class
 *
 */
data class ActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?) {
    /**
     * Overridden so the printed name reads OnActivityResultPayload rather than the class name.
     */
    override fun toString(): String {
        return "OnActivityResultPayload(requestCode=$requestCode, resultCode=$resultCode, data=$data)"
    }
}
