package app.ralnovik

import android.app.Application

/**
 * Starts and stops the Glia widgets for the app (one instance; GliaHelper calls it when Glia is
 * enabled).
 */
enum class GliaInitializer {
    INITIALIZER;

    fun initialize(application: Application) {
        GliaWidgets.initialize(application)
    }

    fun stop() {
        GliaWidgets.release()
    }
}
