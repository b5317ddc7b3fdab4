/*
 * Passes every emit call unchanged to the wrapped legacy emitter. It also keeps the React context
 * for subclasses.
 */
package app.events

import android.os.Bundle
import com.facebook.react.bridge.ReactApplicationContext
import emitters.LegacyEventEmitter
import java.lang.ref.WeakReference

open class ReactEventEmitter : EventEmitter, LegacyEventEmitter {
    /**
     * The reference is weak, so the context can be collected. Users of it must handle the case
     * where it has been cleared.
     */
    protected val reactContextRef: WeakReference<ReactApplicationContext>
    private val legacyEmitter: LegacyEventEmitter
    constructor(
        legacyEventEmitter: LegacyEventEmitter,
        reactContextHolder: WeakReference<ReactApplicationContext>
    ) {
        this.legacyEmitter = legacyEventEmitter
        this.reactContextRef = reactContextHolder
    }

    override fun emit(eventName: String?, bundle: Bundle?) {
        legacyEmitter.emit(eventName, bundle)
    }
}
