package accountpreferences.bridge

import android.content.Context
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import java.lang.ref.WeakReference

/**
 * Gives the preferences loader the Context its requests run in, without keeping the screen
 * alive: the application context of the screen that opened it.
 */
class AccountPreferencesBridge(controller: AccountPreferencesController) {
    private val controllerRef = WeakReference(controller)
    private val appContext: Context = controller.applicationContext

    val context: Context get() = appContext
}
