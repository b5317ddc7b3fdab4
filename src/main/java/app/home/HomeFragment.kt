/*
 * Fragment with no view of its own that runs post-login startup work for the home screen. Its
 * lifecycle callbacks restore a run-once flag. When the accounts feature is absent, they also ask
 * LoginService for accounts and prompt for fingerprint login. On resume they replay a deferred
 * action and react to a ready session. runStartupTasksOnce chains quick-balance registration, a
 * prioritized notification display and a last-login toast, guarded by a flag kept in the saved
 * instance state. Token results return through onIntResult, and fingerprint results through
 * onAuthenticated, which opens the fingerprint settings screen.
 */
package app.home

import accounts.notifications.DateTimeUtils
import accounts.notifications.DeepLinkRouter
import accounts.notifications.PermissionUtils
import accounts.notifications.PreferencesHelper
import accounts.notifications.QuickLinkUtils
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import app.push.FcmTokenUtils
import app.session.AppSession
import auth.AuthTokenListener
import com.banking.R
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity
import com.banking.bankinglibrary.branding.BrandingManager
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.QuickBalanceHelper
import com.banking.bankinglibrary.utils.Utils
import credentials.keys.FingerPrintManager
import badges.BadgeCounter
import push.LoginService2
import inapp.InAppNotifications
import logging.Logger
import theme.ThemeColors

/**
 * Implements IntCallback to receive the token result started by startBiometricSetup, and
 * AuthCallback to receive the outcome of the fingerprint prompts.
 */
class HomeFragment : BankingBaseFragment(), QuickBalanceHelper.IntCallback, FingerPrintManager.AuthCallback {

    private val logTag = "HomeFragment"

    /**
     * Created in onCreate and only used through safe calls, for the fallback branch of
     * showPendingNotifications.
     */
    private var feedManager: LoginService2? = null
    private var promoManager: DeepLinkRouter? = null
    private val inAppNotifications = InAppNotifications()
    /**
     * Holds PENDING_ACTION_OPEN_PI_ACCOUNT while an action waits for the activity to reattach; -1
     * means nothing is pending.
     */
    private var pendingAction = -1
    /**
     * Set once runStartupTasksOnce has run, and saved with the instance state so a recreated
     * fragment does not repeat the startup tasks.
     */
    private var isStartupTasksDone: Boolean = false

    companion object {
        // Saved-state key for whether the startup tasks have run
        private const val ACCOUNTS_LOADED_KEY = "ON_ACCOUNTS_LOADED_TASKS_DONE"
        private const val PENDING_ACTION_OPEN_PI_ACCOUNT = 1000
        /**
         * Preference key that records that the notification permission request has already been
         * made.
         */
        private const val PUSH_NOTIFICATION_DIALOG_SHOWN = "PUSH_NOTIFICATIONS_DIALOG_SHOWN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        feedManager = BadgeCounter.create()
        promoManager = DeepLinkRouter(requireContext())

        // Initialize startup tasks done flag
        if (savedInstanceState != null) {
            // getBoolean returns false when the key is absent, so the tasks run again if the flag
            // was never saved.
            isStartupTasksDone = savedInstanceState.getBoolean(ACCOUNTS_LOADED_KEY)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When activity first created, request accounts from the login service
        if (savedInstanceState == null) {
            if (!Utils.hasAccountsFeature()) {
                val intent = Intent()
                intent.putExtra("KEY_GET_ACCOUNT", true)
                intent.setClass(fragmentContext, LoginService::class.java)
                startService(intent)
            }
        }
        // Unlike the service request, the fingerprint prompt runs on every activity creation,
        // including recreation, and its result comes back through onAuthenticated.
        if (!Utils.hasAccountsFeature()) {
            FingerPrintManager.getInstance().promptLogin(requireContext(), this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view; the fragment works only through its lifecycle methods and callbacks.
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Store startup tasks done flag
        outState.putBoolean(ACCOUNTS_LOADED_KEY, isStartupTasksDone)
    }

    override fun onResume() {
        super.onResume()

        // Retry the action deferred while the activity was detached
        if (pendingAction == PENDING_ACTION_OPEN_PI_ACCOUNT) {
            pendingAction = -1 //Set to no action
            runPendingAction()
        }

        // Checked on every resume; navigateAfterLogin clears the flag, so the dialog appears once
        // for each time the session becomes ready.
        if (AppSession.getInstance().isSessionReady) {
            navigateAfterLogin()
        }
    }

    fun navigateAfterLogin() {
        // Cleared first so a later onResume does not show the dialog again; the host activity must
        // implement IFSActivityController or the cast throws.
        AppSession.getInstance().isSessionReady = false
        QuickLinkUtils.showExpiredLinkDialog((requireActivity() as IFSActivityController))
    }

    /**
     * Runs the pending action, or defers it while the activity is detached
     */
    fun runPendingAction() {
        // While the activity is detached, the action is stored in pendingAction and onResume
        // retries it.
        if (isActivityDetached) {
            pendingAction = PENDING_ACTION_OPEN_PI_ACCOUNT
            return
        }

        clearPendingState()
    }

    fun openFingerprintSettings(fingerprintPromptEnable: Boolean) {
        val context = requireContext()
        val intent = Intent(context, FingerPrintSettingsActivity::class.java)
        intent.putExtra("fingerprint_prompt_enable", fingerprintPromptEnable)
        // Selects the last bottom navigation item by index: with five items the value is 4, and
        // with none it is -1.
        intent.putExtra("BOTTOM_NAV_SELECTION_ID", NavigationManager.getNavigationItems().size - 1)
        context.startActivity(intent)
    }

    override fun onAuthenticated(fingerprintPromptEnable: Boolean) {
        handleFingerprintChoice(fingerprintPromptEnable)
    }

    /**
     * These tasks run at most once across recreation, in this order: quick-balance registration,
     * then notifications, then the last-login toast. The flag is set only after all three return,
     * so if one throws, the flag stays false and a later call runs them again.
     */
    fun runStartupTasksOnce() {
        if (!isStartupTasksDone) {
            startBiometricSetup()
            showPendingNotifications()
            showLastLoginToast()
            isStartupTasksDone = true
        }
    }

    fun handleFingerprintChoice(fingerprintPromptEnable: Boolean) {
        // Refresh toolbar options menu
        requireActivity().invalidateOptionsMenu()

        openFingerprintSettings(fingerprintPromptEnable)
    }

    fun startBiometricSetup() {
        // Requires quick balance to be configured and a non-zero active count. Then either quick
        // balance is both active and enabled, or wear is enabled with the wear preference set and
        // there is either no saved enabled id or quick balance is active. Because && binds tighter
        // than ||, wear enabled with the preference true, an id already saved and quick balance
        // inactive fails the check.
        if (QuickBalanceHelper.getInstance().isQuickBalanceConfigEnabled && AppSession.getInstance().activeCount != 0 &&
            (QuickBalanceHelper.getInstance().isQuickBalanceActive && QuickBalanceHelper.getInstance().isQuickBalanceEnabled ||
                    QuickBalanceHelper.getInstance().isWearEnabled && PreferencesHelper.getBoolean("isWearPermissionEnabled") &&
                    (!QuickBalanceHelper.getInstance().hasEnabledId() || QuickBalanceHelper.getInstance().isQuickBalanceActive))
        ) {
            // This fragment is registered before the token fetch so that the result reaches
            // onIntResult.
            QuickBalanceHelper.getInstance().setIntCallback(this)
            QuickBalanceHelper.getInstance().saveEnabledId()
            QuickBalanceHelper.getInstance().fetchAuthToken()
            QuickBalanceHelper.getInstance().persistRegDdState()
        }
    }

    fun showPendingNotifications() {
        // Shows at most one source: a recent deep link first, then pending in-app notifications,
        // then the feed, the last only when promptLogin returns false.
        if (promoManager?.hasRecentLink() == true) {
            promoManager?.handlePendingLink(activity as IFSActivityController?)
        } else if (inAppNotifications.hasPending()) {
            inAppNotifications.show(activity as IFSActivityController?)
        } else if (!FingerPrintManager.getInstance().promptLogin(requireContext(), this)) {
            Logger.log(logTag, "Pulsate show pending feed and in app notifications.")
            feedManager?.showPendingFeed()
            feedManager?.showInAppNotifications()
        }
        // The permission is requested with request code 7. The flag is set right after asking,
        // whatever the user answers, so the request is made only once.
        if (!PreferencesHelper.getBoolean(PUSH_NOTIFICATION_DIALOG_SHOWN)) {
            PermissionUtils.requestPermissionFromFragment(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS,
                7
            )
            PreferencesHelper.putBoolean(PUSH_NOTIFICATION_DIALOG_SHOWN, true)
        }
        // The push token is fetched on every call, whichever branch ran above.
        FcmTokenUtils.fetchToken(fragmentContext)
    }

    override fun onIntResult(result: Int) {
        // Both outcomes persist the registration state; only result 0 also notifies
        // AuthTokenListener, and codes other than 0 and 1 are ignored.
        if (result == 0) {
            Utils.logDebug(logTag, "onAuth2TokenResponse - Success!")
            QuickBalanceHelper.getInstance().persistRegDdState()
            AuthTokenListener.onTokenSuccess()
        }
        if (result == 1) {
            Utils.logDebug(logTag, "onAuth2TokenResponse - Failure!")
            QuickBalanceHelper.getInstance().persistRegDdState()
        }
    }

    fun showLastLoginToast() {
        // Runs only while the session reports a pending sync, and clears that flag before
        // formatting, so a date that formats to empty still uses it up and the toast is not
        // retried.
        if (!AppSession.getInstance().hasPendingSync()) {
            return
        }

        // show toast
        AppSession.getInstance().setPendingSync(false)
        // Converts the session's customerNumber from yyyy-MM-dd to the resource date pattern; an
        // empty result suppresses the toast.
        val lastLogin = DateTimeUtils.reformatLocalDate(
            AppSession.getInstance().customerNumber, // last login
            "yyyy-MM-dd", // input format
            Utils.getStringForId(R.string.utc_date_format_EEE_MMM_d_yyyy)
        )

        if (android.text.TextUtils.isEmpty(lastLogin)) {
            return
        }

        // Inflated without a parent because the card becomes the toast's own view.
        val toastLayout = layoutInflater.inflate(R.layout.custom_last_login_toast_layout, null) as CardView
        toastLayout.setBackgroundColor(ThemeColors.getCardBackgroundColor())
        // The card colour is the primary colour lightened by the branding section-header alpha.
        toastLayout.setCardBackgroundColor(ColorConfig.lightenColor(ThemeColors.getPrimaryColor(), BrandingManager.sectionHeaderAlpha))
        val toastMessage = toastLayout.findViewById<TextView>(R.id.last_login_message)
        val messageLabel = Utils.getLastLoginMessageLabel()
        val loginMessage = messageLabel?.getStringForLocale(Utils.getSupportedLocale()) ?: ""
        // The label line is hidden when no localized label text exists.
        if (!android.text.TextUtils.isEmpty(loginMessage)) {
            toastMessage.text = loginMessage
            toastMessage.visibility = View.VISIBLE
        } else {
            toastMessage.visibility = View.GONE
        }
        val toastDate = toastLayout.findViewById<TextView>(R.id.last_login_date)
        val format = Utils.getStringForId(R.string.user_last_login_label)
        // The resource string is a format pattern that receives the reformatted date.
        toastDate.text = String.format(format, lastLogin)

        val toast = Toast(fragmentContext)
        // Anchored at the bottom centre, raised 172 pixels, and shown for the long duration.
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 172)
        toast.duration = Toast.LENGTH_LONG
        toast.view = toastLayout
        toast.show()
    }
}
