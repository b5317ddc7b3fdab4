package routing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Message
import android.os.Parcelable

/**
 * The program's screen router, injected into screens: it opens the screens that the app's own
 * flows lead to (custom launch screen, home page, card controls, crypto trading) and keeps the
 * back stack of the screens it opened.
 */
interface RouterInterface {
    /** Starts tracking the app's screens. */
    fun initialize(application: Application)

    /** Forgets every screen opened so far. */
    fun reset()

    /** Opens the custom launch screen after the splash, handing on the unsecured-config result. */
    fun route(context: Context, message: Message?)

    fun navigateHome(context: Context)

    /** Opens the screen of a card-controls notification. */
    fun openNotifications(context: Context)

    /** Whether the intent carries a card-controls notification that openDeepLink can open. */
    fun matches(intent: Intent?): Boolean

    fun openDeepLink(activity: Activity)

    fun openCardHub(activity: Activity)

    fun openObsarix(activity: Activity, clearTop: Boolean, showSpeedbump: Boolean)

    fun openCryptoOnboarding(activity: Activity)

    /** Leaves crypto onboarding for the trading screen; with invokeIdle it opens once the main thread is idle. */
    fun navigate(activity: Activity, invokeIdle: Boolean)

    fun requestTransaction(activity: Activity, request: Parcelable?)

    fun showTransactionDetail(activity: Activity, detail: Parcelable?)

    /** Takes the current screen off the back stack. */
    fun goBack(activity: Activity)

    /** Leaves the current flow: with clearFlow every screen the flow opened is forgotten. */
    fun dismiss(activity: Activity, clearFlow: Boolean, goHome: Boolean)
}
