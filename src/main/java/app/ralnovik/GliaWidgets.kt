package app.ralnovik

import android.app.Application
import engagement.EngagementProvider

/**
 * Entry points for the Glia widgets; configure hands the site to the Glia SDK's engagements.
 */
class GliaWidgets {
    /**
     * These may be called in any order or repeated; a later configure replaces the site.
     */
    companion object {
        @Synchronized
        fun initialize(application: Application?) {}

        fun configure(gliaWidgetsConfig: GliaWidgetsConfig) {
            EngagementProvider.instance.init(gliaWidgetsConfig.siteApiKey, gliaWidgetsConfig.siteId)
        }

        fun release() {}
    }
}
