/*
 * Static helpers, callable from Java, that store possibly null Size and SizeF values in a Bundle
 * under a key.
 */
package app.bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

object BundleSizes {
    @JvmStatic
    fun putSize(bundle: Bundle, key: String, value: Size?) {
        bundle.putSize(key, value)
    }

    @JvmStatic
    fun putSizeF(bundle: Bundle, key: String, value: SizeF?) {
        bundle.putSizeF(key, value)
    }
}
