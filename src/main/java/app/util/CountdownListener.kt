/*
 * Receives the remaining time in whole seconds on each tick, and a finish notice.
 */
package app.util

interface CountdownListener {
    fun onTick(secondsRemaining: Long)
    fun onFinish()
}
