package app.ralnovik

import android.content.Context
import com.glia.androidsdk.screensharing.ScreenSharing
import com.glia.androidsdk.SiteApiKey

/**
 * Has no state, so every built instance is interchangeable with any other.
 */
class GliaWidgetsConfig {
    /**
     * The setters only accept their values; the built config holds none of them.
     */
    class Builder {
        fun withSite(siteApiKey: SiteApiKey): Builder {
            return this
        }

        fun withRegion(region: String): Builder {
            return this
        }

        fun setSiteId(siteId: String): Builder {
            return this
        }

        fun withContext(context: Context): Builder {
            return this
        }

        fun withUiJson(uiJsonRemoteConfig: String?): Builder {
            return this
        }

        fun withScreenSharingMode(screenSharingMode: ScreenSharing.Mode?): Builder {
            return this
        }

        /**
         * Returns a new instance on each call. The same builder can be built more than once.
         */
        fun build(): GliaWidgetsConfig {
            return GliaWidgetsConfig()
        }
    }
}
