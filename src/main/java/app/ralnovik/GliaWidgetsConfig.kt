package app.ralnovik

import android.content.Context
import com.glia.androidsdk.screensharing.ScreenSharing
import com.glia.androidsdk.SiteApiKey

/**
 * The Glia site the app is set up for: its API key and id.
 */
class GliaWidgetsConfig(val siteApiKey: SiteApiKey?, val siteId: String?) {
    /**
     * The built config holds the site's API key and id; the other setters only accept their values.
     */
    class Builder {
        private var siteApiKey: SiteApiKey? = null
        private var siteId: String? = null

        fun withSite(siteApiKey: SiteApiKey): Builder {
            this.siteApiKey = siteApiKey
            return this
        }

        fun withRegion(region: String): Builder {
            return this
        }

        fun setSiteId(siteId: String): Builder {
            this.siteId = siteId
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
            return GliaWidgetsConfig(siteApiKey, siteId)
        }
    }
}
