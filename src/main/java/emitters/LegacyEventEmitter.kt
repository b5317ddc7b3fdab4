package emitters

import android.os.Bundle

/**
 * Sends a named event with its data to the React Native side.
 */
interface LegacyEventEmitter {
    fun emit(eventName: String?, bundle: Bundle?)
}
