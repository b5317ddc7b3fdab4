/*
 * Connects the host banking app to the OnDot CardAppSDK and keeps the SDK's session in step with
 * the host's. setupCardApp fetches session tokens from the backend; on success, initializeCardHub
 * builds the SDK configuration, initializes the SDK and installs a session listener that renews
 * sessions through the same fetch. launchWithSsoPayload fetches a fresh SSO payload, refreshes the
 * device push token and opens the SDK, either for a pending notification or normally. The mutable
 * notificationData and listener are shared by the object and its nested LaunchListener.
 * extractNotification stores a notification, and launch completion or failure clears it.
 */
package com.banking.cardhub

import adapter.ControllerAdapter
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner
import binding.ControllerBinding
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.XSellActivity
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.services.LogoutService
import com.banking.bankinglibrary.utils.Utils
import com.banking.cardhub.controllers.CardHubController
import com.banking.core.commands.GetOnDotSessionsCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.OndotSessionsResponse
import com.banking.core.models.response.ResponseDataList
import com.google.firebase.messaging.RemoteMessage
import com.ondotsystems.mcs.CardAppActivityLifeCycleCallback
import com.ondotsystems.mcs.CardAppLifeCycleOwner
import com.ondotsystems.mcs.sdk.CardAppConfiguration
import com.ondotsystems.mcs.sdk.CardAppDeploymentConfiguration
import com.ondotsystems.mcs.sdk.CardAppDeviceConfiguration
import com.ondotsystems.mcs.sdk.CardAppError
import com.ondotsystems.mcs.sdk.CardAppNotificationData
import com.ondotsystems.mcs.sdk.CardAppSDK
import com.ondotsystems.mcs.sdk.CardAppScreenParams
import com.ondotsystems.mcs.sdk.CardAppServerConfiguration
import com.ondotsystems.mcs.sdk.CardAppUserConfiguration
import java.util.UUID
import accounts.notifications.SessionTimeoutManager

object CardHubConfigurator {
    var isEnabled: Boolean = false
    /**
     * Pending notification set by extractNotification. While it is non-null, launchWithSsoPayload
     * uses launchForNotification instead of launch.
     */
    private var notificationData: CardAppNotificationData? = null
    /**
     * Only one listener is held, and a later setCardHubListener call replaces it. Until one is
     * set, every onReady, onError and onFragmentAttached event is dropped.
     */
    private var listener: CardHubListener? = null

    /**
     * Both SDK lifecycle hooks are attached only when the card hub feature flag is on.
     */
    fun registerLifecycleCallbacks(app: Application) {
        if (Utils.isCardHubEnabled()) {
            app.registerActivityLifecycleCallbacks(CardAppActivityLifeCycleCallback())
            ProcessLifecycleOwner.get().lifecycle.addObserver(CardAppLifeCycleOwner())
        }
    }

    /**
     * Shared by setupCardApp, session renewal and launchWithSsoPayload. It wraps the two lambdas
     * in a SessionResponseCallback, so the command reports back through them.
     */
    private fun fetchSessions(
        context: Context,
        onSuccess: (response: OndotSessionsResponse) -> Unit,
        onError: (error: ErrorResponse) -> Unit
    ) {
        GetOnDotSessionsCommand(
            context,
            SessionResponseCallback(onSuccess, onError)
        ).execute()
    }

    fun clearSession() {
        // The isCardAppInitialized check comes first, so getInstance is not called on an SDK that
        // was never set up. openLandingScreen depends on this because it runs on every timeout.
        if (isCardAppInitialized() && Utils.isCardHubEnabled()) {
            CardAppSDK.getInstance().clearCardAppSession()
        }
    }

    fun bindController(controller: CardHubController) {
        // The binding and the adapter both wrap the same controller, and the adapter is then
        // handed back to the controller.
        val controllerBinding = ControllerBinding().apply { bind(controller) }
        val controllerAdapter = ControllerAdapter(controller).apply {
            setBinding(controllerBinding)
        }
        controller.bind(controllerAdapter)
    }

    fun buildUserConfiguration(referenceId: String, ssoPayload: String): CardAppUserConfiguration {
        return CardAppUserConfiguration.builder()
            .subscriberReferenceId(referenceId)
            .ssoPayload(ssoPayload)
            .build()
    }

    fun deliverFragment(extras: Bundle, result: (Fragment) -> Unit) {
        // If the bundle has no screen params under this key, result is never invoked.
        val screenParams = extras.getParcelable<CardAppScreenParams>("sdk_screen_param")
        if (screenParams != null) {
            result(CardAppSDK.getInstance().getFragmentView(screenParams))
        }
    }

    /**
     * Builds a name-based (MD5, version 3) UUID from the device's ANDROID_ID. The same ANDROID_ID
     * always maps to the same string, so the SDK sees a stable device id. The method holds the
     * object's monitor while it runs.
     */
    @Synchronized
    fun getDeviceUuid(context: Context): String {
        val id = Settings.Secure.getString(context.contentResolver, "android_id")
        val uuid: UUID = UUID.nameUUIDFromBytes(id.toByteArray(charset("utf8")))
        return uuid.toString()
    }

    fun getSdkResources(resources: Resources, context: Context): Resources {
        return CardAppSDK.getInstance().getSDKRes(resources, context)
    }

    fun buildLaunchIntent(applicationContext: Context, cls: Class<*>): Intent {
        val intent = Intent(applicationContext, cls)
        // CLEAR_TOP removes activities above an existing instance of cls. NEW_TASK allows starting
        // from a non-activity context, such as the Application that openLandingScreen receives.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("keyRestartGroup", true)
        return intent
    }

    private fun initializeCardHub(
        application: Application,
        appToken: String,
        fiToken: String,
        baseUrl: String
    ) {
        // Reads manifest meta-data. The SDK is configured and initialized only when the maps API
        // key entry is present and non-empty.
        val app = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        val bundle = app.metaData
        val apiKey = bundle.getString("com.google.android.geo.API_KEY")

        // The card app is only set up when a maps API key is configured
        if (!apiKey.isNullOrEmpty()) {
            val deviceId = getDeviceUuid(application)

            val deploymentConfiguration = CardAppDeploymentConfiguration.builder()
                .appToken(appToken)
                .fiToken(fiToken)
                .deploymentToken(application.getString(R.string.app_token))
                .googleAPIKey(apiKey)
                .build()

            val serverConfiguration = CardAppServerConfiguration.builder()
                .endPoint("$baseUrl/fiserver")
                .disableSSL(false)
                .publicKeys(null)
                .build()

            val deviceConfiguration = CardAppDeviceConfiguration.builder()
                .appIcon(R.drawable.icon)
                .deviceUniqueId(deviceId)
                .pushNotificationToken(NSCoordinator.getPushToken() ?: "")
                .build()

            val configuration: CardAppConfiguration = CardAppConfiguration.builder(application)
                .deploymentConfiguration(deploymentConfiguration)
                .serverConfiguration(serverConfiguration)
                .deviceConfiguration(deviceConfiguration)
                .appBranding(null)
                .appADABranding(null)
                .isMultiUserModeEnabled(true)
                .build()

            // The launch listener and navigation type are set before initialize, so they are in
            // place when the SDK starts.
            CardAppSDK.setCardAppLaunchListener(LaunchListener(application))
            CardAppSDK.setNavigationType(0)
            CardAppSDK.initialize(application, configuration,
                object : CardAppSDK.CardAppInitializationListener {

                    override fun onCardAppInitialized(cardAppSDK: CardAppSDK) {
                        // Every step-up authentication request is completed at once with false and
                        // an empty string.
                        cardAppSDK.setCardAppStepUpAuthenticationListener { stepUpAuthenticationCallback -> stepUpAuthenticationCallback.onStepUpAuthenticationCompleted(false, "") }
                    }

                    // Failures are not reported. Later callers learn the state only through
                    // isCardAppInitialized.
                    override fun onCardAppInitializationFailed(error: CardAppError) {}
                })

            CardAppSDK.getInstance().setSessionListener(object: CardAppSDK.CardAppSessionListener {
                // When the SDK asks for a new session, the backend is queried again and the first
                // entry of responseDataList supplies the subscriber reference id and SSO payload.
                override fun renewSession(onCardAppSessionCreationCallback: CardAppSDK.OnCardAppSessionCreationCallback) {
                    fetchSessions(application.applicationContext, {
                        val ondotSessionResponse = (it.responseDataList[0] as ResponseDataList)
                        val cardAppUserConfig = buildUserConfiguration(ondotSessionResponse.subscriberReferenceId, ondotSessionResponse.ssoPayload)
                        onCardAppSessionCreationCallback.onSessionCreated(cardAppUserConfig)
                        // The host's inactivity timer is restarted whenever the SDK gets a renewed
                        // session or reports activity.
                        SessionTimeoutManager.getInstance().restartTimer()
                    }, {
                        listener?.onError(it.message ?: application.getString(R.string.no_data_network_error))
                    })
                }

                override fun updateHostAppSessionTime() {
                    SessionTimeoutManager.getInstance().restartTimer()
                }

                override fun onSessionTimeout() {
                    // An SDK session timeout sends the user to the landing screen, which also
                    // clears the SDK session.
                    openLandingScreen(application)
                }
            })
        }
    }

    fun isCardAppInitialized(): Boolean {
        // An exception from getInstance is treated the same as a null instance: not initialized.
        return try {
            CardAppSDK.getInstance() != null
        } catch (e: Exception) {
            false
        }
    }

    fun launchWithSsoPayload(context: Context) {
        if (isCardAppInitialized()) {
            fetchSessions(context, {
                val ondotSessionResponse = (it.responseDataList[0] as ResponseDataList)
                val cardAppUserConfig = buildUserConfiguration(ondotSessionResponse.subscriberReferenceId, ondotSessionResponse.ssoPayload)
                val deviceToken = NSCoordinator.getPushToken()

                // The device record is updated only when a push token exists. The update's
                // completion callback is ignored.
                if (deviceToken != null) {
                    val deviceConfiguration = CardAppDeviceConfiguration.builder()
                        .appIcon(R.drawable.icon)
                        .deviceUniqueId(getDeviceUuid(context = context))
                        .pushNotificationToken(deviceToken)
                        .build()
                    CardAppSDK.getInstance().updateDevice(context, deviceConfiguration) {}
                }
                // onReady fires and the timeout check is scheduled before the SDK launch call.
                listener?.onReady()
                SessionTimeoutManager.getInstance().scheduleCheck()
                val data = notificationData
                // A stored notification selects launchForNotification. LaunchListener clears
                // notificationData afterwards.
                if (data != null) CardAppSDK.getInstance().launchForNotification(context, cardAppUserConfig, data) else CardAppSDK.getInstance().launch(context, cardAppUserConfig)
            }, {
                listener?.onError(it.message ?: context.getString(R.string.no_data_network_error))
            })
        } else {
            // Without an initialized SDK, no fetch is attempted and only the try-again message is
            // reported.
            listener?.onError(context.getString(R.string.no_data_try_again_title))
        }
    }

    fun openLandingScreen(context: Context) {
        // The SDK session is cleared before navigating. With cross-sell enabled, the app goes to
        // XSellActivity. Otherwise the logout service starts and LoginActivity opens.
        clearSession()
        if (Utils.isCrossSellEnabled()) {
            context.startActivity(buildLaunchIntent(context, XSellActivity::class.java))
        } else {
            context.startService(Intent(context, LogoutService::class.java))
            context.startActivity(buildLaunchIntent(context, LoginActivity::class.java))
        }
    }

    fun forwardNotification(context: Context, launchIntent: Intent, remoteMessage: Any) {
        if (isCardAppInitialized()) {
            // If remoteMessage is not a RemoteMessage, the cast throws ClassCastException. Nothing
            // is forwarded while the SDK is uninitialized.
            CardAppSDK.getInstance().onNotificationReceived(context, launchIntent, remoteMessage as RemoteMessage)
        }
    }

    fun extractNotification(intent: Intent): Boolean {
        return if (intent.hasExtra("cardAppNotificationData")) {
            // Returns true whenever the extra key exists, even if its value is null, in which case
            // notificationData is reset to null.
            notificationData = intent.getSerializableExtra("cardAppNotificationData") as CardAppNotificationData?
            true
        } else false
    }

    fun setCardHubListener(cardHubListener: CardHubListener) {
        listener = cardHubListener
    }

    fun setupCardApp(app: Application) {
        if (Utils.isCardHubEnabled()) {
            // The response's appToken, fiToken and domain feed initializeCardHub. A fetch error is
            // ignored, leaving the SDK uninitialized, so later launches report the try-again
            // error.
            fetchSessions(app.applicationContext, {
                initializeCardHub(app, it.appToken, it.fiToken, it.domain)
            }, {  })
        }
    }

    //region Class

    class LaunchListener(private val app: Application) : CardAppSDK.CardAppLaunchListener {

        override fun onCardAppLaunchCompleted() {
            // The pending notification is consumed here, so the next launch is a plain one. A
            // timeout listener is also registered that returns to the landing screen.
            notificationData = null
            SessionTimeoutManager.getInstance().restartTimer()
            SessionTimeoutManager.getInstance().setListener { navigateHome(app, it) }
        }

        override fun exitFromCardApp() {  }

        override fun onCardAppLaunchFailed(cardAppError: CardAppError) {
            // The notification is also cleared on failure, so a retry does not reopen the same
            // notification. An error reaches the listener only when the SDK supplies a message.
            if (notificationData != null) notificationData = null
            cardAppError.message?.also { listener?.onError(it) }
        }

        override fun attachFragmentToParent(screenParameters: CardAppScreenParams?) {
            // Null screen parameters are dropped without notifying the listener.
            screenParameters.also {
                if (it != null) {
                    listener?.onFragmentAttached(it)
                }
            }
        }

        //region Class
        companion object {
            /**
             * The integer argument is not used. Every call leads to openLandingScreen.
             */
            fun navigateHome(app: Application, i: Int) {
                openLandingScreen(app)
            }
        }
        //endregion
    }

    /**
     * Adapts GetOnDotSessionsCommand's listener interface to the two lambdas given to
     * fetchSessions.
     */
    class SessionResponseCallback(
        private val onSuccess: (response: OndotSessionsResponse) -> Unit,
        private val onFailure: (error: ErrorResponse) -> Unit
    ) : GetOnDotSessionsCommand.OnDotSessionsListener {
        override fun onOnDotSessionsReceived(mResponse: OndotSessionsResponse) { onSuccess(mResponse) }
        override fun onOnDotSessionsError(errorResponse: ErrorResponse) { onFailure(errorResponse) }
    }

    /**
     * Receives launch readiness, user-facing error strings and the SDK's screen parameters for
     * attaching a fragment.
     */
    interface CardHubListener {
        fun onReady()
        fun onError(message: String)
        fun onFragmentAttached(fragment: Parcelable)
    }

    //endregion
}
