/*
 * Starts an Android CountDownTimer as soon as it is built. The given seconds are converted to
 * milliseconds for the timer, and each tick's remaining milliseconds are converted back to whole
 * seconds for the listener.
 */
package app.util

import android.os.CountDownTimer

class CountdownTimerWrapper(
    secondsToFinish: Long,
    intervalInSeconds: Long = 1,
    listener: CountdownListener,
) {
    private val timer: TickingTimer = TickingTimer(
        listener,
        secondsToFinish.toMillis(),
        intervalInSeconds.toMillis()
    )

    init {
        timer.start()
    }

    /**
     * Integer division truncates, so 2999 ms left is reported as 2 seconds, and a tick shortly
     * before the end reports 0.
     */
    private fun Long.toSeconds(): Long = this / 1000
    private fun Long.toMillis(): Long = this * 1000

    private inner class TickingTimer(
        private val listener: CountdownListener,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            listener.onFinish()
        }
        override fun onTick(millisUntilFinished: Long) {
            listener.onTick(millisUntilFinished.toSeconds())
        }
    }
}
