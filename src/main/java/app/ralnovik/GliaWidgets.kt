package app.ralnovik

import android.app.Application

/**
 * Entry points for the Glia widgets; every call is a no-op.
 */
class GliaWidgets {
    /**
     * These may be called in any order or repeated, since none of them does anything.
     */
    companion object {
        @Synchronized
        fun initialize(application: Application?) {}

        fun configure(gliaWidgetsConfig: GliaWidgetsConfig) {}

        fun release() {}
    }
}
