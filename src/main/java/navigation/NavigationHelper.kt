package navigation

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.core.app.NavUtils

/**
 * Up and back for screens with a toolbar.
 */
object NavigationHelper {

    /** To the parent screen declared in the manifest, else just closes the screen. */
    @JvmStatic
    fun navigateUp(activity: Activity) {
        val up = NavUtils.getParentActivityIntent(activity)
        if (up != null) NavUtils.navigateUpTo(activity, up) else activity.finish()
    }

    /** As the back key does. */
    @JvmStatic
    fun navigateBack(activity: Activity) {
        if (activity is ComponentActivity) activity.onBackPressedDispatcher.onBackPressed() else activity.finish()
    }
}
