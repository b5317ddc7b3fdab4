/*
 * Static helper that stores a possibly null IBinder in a Bundle under a key.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

object BundleBinders {
    @JvmStatic
    fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
        bundle.putBinder(key, value)
    }
}
