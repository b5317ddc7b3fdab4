/*
 * Opens app screens by class name within the app's own package and records, by name, the screens
 * it opened from an activity. Every opening passes through open, which builds the intent, prunes
 * and pushes the back stack, and starts the activity. goBack, dismiss and reset only change that
 * record; none of them finishes an activity. screens hands out a copy of the record.
 */
package routing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Parcelable

/**
 * The app's RouterInterface. Screens are named by class, so the router does not depend on the
 * screens it opens. Every screen it opens from an activity goes on its back stack; goBack takes
 * the top one off, dismiss clears the flow.
 */
class ScreenRouter : RouterInterface {

    companion object {
        const val CUSTOM_LAUNCH_SCREEN = "com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController"
        const val HOME_PAGE = "com.banking.home.controllers.HomePageController"
        const val CARD_HUB = "com.banking.cardhub.controllers.CardHubController"
        const val CRYPTO_TRADE = "com.banking.nydig.flow.trade.controller.CryptoTradeController"
        const val CRYPTO_ONBOARDING = "com.banking.nydig.flow.registration.controller.CryptoRegistrationController"
        const val CRYPTO_TRADE_CONFIRM = "com.banking.nydig.flow.tradeconfirm.controller.CryptoTradeConfirmController"
        const val CRYPTO_TRANSACTION_DETAIL =
            "com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController"

        /** Read by the custom launch screen when it hands on to login. */
        const val KEY_UNSECURE_CONFIG_ERROR = "KEY_UNSECURE_CONFIG_ERROR"
        const val KEY_TRANSACTION_REQUESTED = "TRANSACTION_REQUESTED"
        const val KEY_TRANSACTION_DETAIL = "TRANSACTION_DETAIL"
        const val KEY_SHOW_SPEEDBUMP = "should-show-speedbump"
        const val KEY_CARD_NOTIFICATION = "cardAppNotificationData"

        /**
         * Kotlin's lazy is synchronized by default, so only one router is built even when first
         * accessed concurrently. JvmStatic lets Java call ScreenRouter.getInstance().
         */
        @JvmStatic
        val instance: ScreenRouter by lazy { ScreenRouter() }
    }

    private val backStack = ArrayDeque<String>()
    private var application: Application? = null

    /** The screens opened so far in the current flow, oldest first. */
    val screens: List<String> get() = backStack.toList()

    override fun initialize(application: Application) {
        this.application = application
    }

    override fun reset() {
        backStack.clear()
    }

    private fun open(context: Context, screen: String, extras: Bundle? = null, flags: Int = 0) {
        val intent = Intent().setClassName(context.packageName, screen)
        extras?.let { intent.putExtras(it) }
        var launchFlags = flags
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Such
        // starts are not recorded on the back stack.
        if (context !is Activity) launchFlags = launchFlags or Intent.FLAG_ACTIVITY_NEW_TASK
        else {
            val existing = backStack.lastIndexOf(screen)
            if ((launchFlags and Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && existing >= 0) {
                // Example: with stack [A, B, C], opening B with CLEAR_TOP finds existing at 1.
                // Entries are removed until one remains, leaving [A], and B is then pushed to give
                // [A, B]. Without CLEAR_TOP, B is pushed again, giving [A, B, C, B].
                while (backStack.size > existing) backStack.removeLast()
            }
            backStack.addLast(screen)
        }
        intent.flags = launchFlags
        context.startActivity(intent)
    }

    override fun route(context: Context, message: Message?) {
        val extras = Bundle()
        // Puts a copy made by Message.obtain, not the caller's own Message object. With no
        // message, the screen gets an empty bundle.
        if (message != null) extras.putParcelable(KEY_UNSECURE_CONFIG_ERROR, Message.obtain(message))
        open(context, CUSTOM_LAUNCH_SCREEN, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    override fun navigateHome(context: Context) {
        // Clearing first makes HOME_PAGE the only entry when called with an activity.
        // REORDER_TO_FRONT brings an existing home screen forward instead of creating another.
        backStack.clear()
        open(context, HOME_PAGE, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    override fun openNotifications(context: Context) {
        open(context, CARD_HUB)
    }

    /**
     * A null intent gives null, and null == true is false.
     */
    override fun matches(intent: Intent?): Boolean = intent?.hasExtra(KEY_CARD_NOTIFICATION) == true

    override fun openDeepLink(activity: Activity) {
        // Passes the activity's own extras, card notification data included, on to the card hub.
        // Null extras add nothing.
        open(activity, CARD_HUB, activity.intent?.extras)
    }

    override fun openCardHub(activity: Activity) {
        open(activity, CARD_HUB)
    }

    override fun openObsarix(activity: Activity, clearTop: Boolean, showSpeedbump: Boolean) {
        val extras = Bundle()
        extras.putBoolean(KEY_SHOW_SPEEDBUMP, showSpeedbump)
        open(activity, CRYPTO_TRADE, extras, if (clearTop) Intent.FLAG_ACTIVITY_CLEAR_TOP else 0)
    }

    override fun openCryptoOnboarding(activity: Activity) {
        open(activity, CRYPTO_ONBOARDING)
    }

    override fun navigate(activity: Activity, invokeIdle: Boolean) {
        if (invokeIdle) {
            // The idle handler returns false, so the calling thread's queue drops it after it has
            // run once.
            Looper.myQueue().addIdleHandler {
                openObsarix(activity, true, false)
                false
            }
        } else {
            openObsarix(activity, true, false)
        }
    }

    override fun requestTransaction(activity: Activity, request: Parcelable?) {
        val extras = Bundle()
        extras.putParcelable(KEY_TRANSACTION_REQUESTED, request)
        open(activity, CRYPTO_TRADE_CONFIRM, extras)
    }

    override fun showTransactionDetail(activity: Activity, detail: Parcelable?) {
        val extras = Bundle()
        extras.putParcelable(KEY_TRANSACTION_DETAIL, detail)
        open(activity, CRYPTO_TRANSACTION_DETAIL, extras)
    }

    override fun goBack(activity: Activity) {
        // Only the record changes: the activity is not finished here, and an empty stack is left
        // as it is.
        backStack.removeLastOrNull()
    }

    override fun dismiss(activity: Activity, clearFlow: Boolean, goHome: Boolean) {
        if (clearFlow) backStack.clear() else backStack.removeLastOrNull()
        // With goHome, navigateHome clears the stack again and pushes HOME_PAGE, so the resulting
        // stack is the same whatever clearFlow is.
        if (goHome) navigateHome(activity)
    }
}
