/*
 * Hosts the receipts feature: a ReceiptsHandlerFragment supplies the user's internal id and access
 * tokens, and this activity uses them to bring up the Sensibill SDK and then show its
 * WebUiFragment. The handler reports the id through onUserInternalIdReceived, and setupSensibill
 * then runs initialize, start and fragment display as far as the SDK state requires. The SDK's
 * token requests go out through requestToken and come back through onUserTokenReceived, which
 * answers the single stored tokenListener. The last access token is kept in preferences under
 * RECEIPT_ACCESS_TOKEN and is reused whenever no token is passed in. A failure at any of these
 * steps puts the handler fragment into its error state.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.View
import accounts.notifications.PreferencesHelper
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ReceiptsHandlerFragment
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserDataContainer
import com.banking.bankinglibrary.model.request.beans.IntegrationUserInfoObj
import com.banking.bankinglibrary.model.request.beans.IntegrationUserTokenInfoObj
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils
import com.getsensibill.core.CoreState
import com.getsensibill.core.InitializationBuilder
import com.getsensibill.core.LoginError
import com.getsensibill.core.SDKInitializeListener
import com.getsensibill.core.SDKStartup
import com.getsensibill.core.SensibillSDK
import com.getsensibill.core.TransactionDataObserver
import com.getsensibill.core.analytic.Transaction
import com.getsensibill.core.configuration.FunctionalConfiguration
import com.getsensibill.rest.network.DefaultEnvironment
import com.getsensibill.tokenprovider.TokenProvider
import com.getsensibill.web.data.UiFinishReason
import com.getsensibill.web.ui.WebUiFragment
import com.getsensibill.web.ui.WebUiNetworkErrorFragment
import logging.Logger
import app.session.AppSession
import analytics.AnalyticsTracker

class ReceiptsActivity : IFSActivityController(), ReceiptsHandlerFragment.ReceiptsHandlerListener,
    WebUiFragment.Listener {
    private val tag = ReceiptsActivity::class.java.simpleName

    private lateinit var receiptsHandlerFragment: ReceiptsHandlerFragment
    /**
     * Sensibill user id from the handler fragment. It stays null until onUserInternalIdReceived
     * sets it, and while it is null setupSensibill only logs.
     */
    private var accessId: String? = null
    private var trackEventListener: ReceiptsAnalyticsListener? = null
    /**
     * Callback for the token request in flight. Only one is kept, so a second requestToken before
     * a reply overwrites the first, and onUserTokenReceived answers whichever callback is stored.
     */
    private var tokenListener: ActionCallback? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inflateLayout(
            R.layout.activity_receipts,
            intArrayOf(R.id.receipts_handler_fragment),
            false
        )

        receiptsHandlerFragment =
            supportFragmentManager.findFragmentById(
                R.id.receipts_handler_fragment
            ) as ReceiptsHandlerFragment

        updateTitle()
        // The extra is set when the screen is opened as a bottom navigation item, and then no back
        // button is shown. When the extra is absent it defaults to false and the back button is
        // visible.
        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        actionBar.setBackButtonVisible(!inBackground)

        // Created here so it exists when initSensibillSdk later passes it to the SDK builder.
        trackEventListener = ReceiptsAnalyticsListener()
    }


    override fun onDestroy() {
        super.onDestroy()

        // After this, a late token reply reaches no callback, because onUserTokenReceived uses a
        // safe call on tokenListener.
        this.tokenListener = null
        trackEventListener = null
    }

    /**
     * The handler fragment's frame acts as the loading view, and the Sensibill frame holds the
     * content. addWebUiFragment switches between the two.
     */
    override fun setLoadingVisibility(v: Int) {
        findViewById<View>(R.id.receipts_handler_frame).visibility = v
    }

    override fun setContentVisibility(v: Int) {
        findViewById<View>(R.id.receipts_sensibill_fragment_frame).visibility = v
    }

    override fun getCurrentNavItem(): StaticNavigationItem? {
        return StaticNavigationItem.RECEIPTS
    }

    override fun applyTheme() {
    }

    private fun addWebUiFragment() {
        // Visibility is switched before the duplicate-tag check. A repeat call, such as from
        // onResume once the SDK has started, still shows the existing fragment without adding a
        // second one.
        receiptsHandlerFragment.clearPendingState()
        setLoadingVisibility(View.GONE)
        setContentVisibility(View.VISIBLE)
        Logger.log("Add Fragment to Activity")
        val fragmentManager = supportFragmentManager
        if (fragmentManager.findFragmentByTag("RECEIPTS_FRAGMENT_TAG") != null) {
            return
        }
        val ft = fragmentManager.beginTransaction()
        ft.add(
            R.id.receipts_sensibill_fragment_frame,
            WebUiFragment(),
            "RECEIPTS_FRAGMENT_TAG"
        )
        ft.commit()
    }

    override fun onDisplayNetworkError(isOfflineError: Boolean) {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        // replace removes whatever is in the content frame, including the WebUiFragment. A later
        // addWebUiFragment then finds no RECEIPTS_FRAGMENT_TAG and adds a fresh one.
        ft.replace(
            R.id.receipts_sensibill_fragment_frame,
            WebUiNetworkErrorFragment(),
            "RECEIPTS_ERROR_TAG"
        )
        ft.commit()
    }

    override fun onRequestFinish(reason: UiFinishReason) {
        // Every finish reason closes the activity in the same way.
        finish()
    }

    override fun onResume() {
        super.onResume()
        Utils.markFeatureKnown("receipts_feature")
        // Covers returning to the screen when the SDK is already running. In any other state, the
        // fragment waits for the startup chain that setupSensibill begins.
        if (SensibillSDK.getState() === CoreState.STARTED) {
            addWebUiFragment()
        }
    }

    /**
     *  Brings the [SensibillSDK] up for the current [accessId]: it is initialized
     *  when stopped, started when initialized, and the [WebUiFragment] is shown
     *  once it has started.
     *  Token refresh requests from the SDK's [TokenProvider] are answered through
     *  an [ActionCallback] after asking the [ReceiptsHandlerFragment] for a new
     *  access token; the [TokenProvider.OnTokenProviderListener] given in
     *  [TokenProvider.provideTokenReplacement] is called back with the result.
     */
    private fun setupSensibill() {
        if (accessId != null) {
            // Each state joins the chain at its own step. STOPPED runs initialize, start and
            // display; INITIALIZED runs start and display; STARTED only displays. Any other state
            // does nothing here.
            when (SensibillSDK.getState()) {
                CoreState.STOPPED -> initSensibillSdk(
                    accessId
                )
                CoreState.STARTED -> addWebUiFragment()
                CoreState.INITIALIZED -> startSdk(accessId)
                else -> {}
            }
        } else {
            Logger.log("Called setupSensibill() but no available accessId")
        }
    }

    private fun initSensibillSdk(sdkAccessId: String?) {
        val functionalConfiguration = FunctionalConfiguration()
        functionalConfiguration.getFunctionalConfiguration().setShowSearchInReceiptList(true)
        val sensibillEnvironment: String = Utils.getStringResource(R.string.sensibill_environment)
        // valueOf needs the resource to hold the exact name of a DefaultEnvironment constant; any
        // other text throws IllegalArgumentException here.
        val environment = DefaultEnvironment.valueOf(sensibillEnvironment)

        val initializationBuilder = InitializationBuilder(applicationContext, environment)

        initializationBuilder.configuration(functionalConfiguration).certificatePinning(false)
            .onTrackEventListener(trackEventListener)
            .authTokenProvider(object : TokenProvider {
                override fun provideTokenReplacement(
                    token: String?,
                    userIdentifier: String,
                    listener: TokenProvider.OnTokenProviderListener
                ) {
                    // When the SDK asks to replace token, the request goes to the handler
                    // fragment. The handler's answer arrives through onUserTokenReceived and lands
                    // in this callback.
                    requestToken(
                        token,
                        object : ActionCallback {
                            override fun onAction(receivedToken: String) {
                                // A null old token means any received token counts as new and goes
                                // to onTokenProvided. When the old and received tokens are equal,
                                // the else branch reports failure instead.
                                if (token == null || token != receivedToken) {
                                    if (receivedToken != null) {
                                        listener.onTokenProvided(receivedToken)
                                    }
                                } else {
                                    //Receiving the same token that was being replaced means
                                    //no new token could be obtained, so report a failure
                                    listener.onFailed("Failed to receive token.")
                                    receiptsHandlerFragment.showErrorState()
                                }
                            }

                            // Reached when the handler reports no token at all, that is,
                            // onUserTokenReceived with null.
                            override fun onDismiss(error: String) {
                                listener.onFailed(error)
                                Logger.log("Token failure")
                                receiptsHandlerFragment.showErrorState()
                            }
                        })
                }
            })
        val initializer = initializationBuilder.build()

        SensibillSDK.initialize(initializer, object : SDKInitializeListener {
            override fun onInitialized() {
                Logger.log("Sensibill SDK initialised")
                // The transaction observer is registered only after a successful initialize, once
                // for each initialization.
                setUpTransactionObserver()
                startSdk(sdkAccessId = sdkAccessId)
            }

            override fun onInitializationFailed() {
                Logger.log("Failed to start Sensibill SDK")
                receiptsHandlerFragment.showErrorState()
            }
        })
    }

    private fun startSdk(sdkAccessId: String?) {
        // A null id skips the start silently: nothing is logged and no error state is shown.
        sdkAccessId?.let {
            Logger.log("Starting SDK...")
            SensibillSDK.start(it, object : SDKStartup {
                override fun onSDKStarted() {
                    Logger.log("SDK started")
                    addWebUiFragment()
                }

                override fun onSDKFailed(loginError: LoginError, detail: String) {
                    Logger.log("SDK failed " + loginError.name)
                    receiptsHandlerFragment.showErrorState()
                }
            })
        }
    }

    fun requestToken(token: String?, listener: ActionCallback) {
        this.tokenListener = listener
        // With no token given, the last token stored by onUserTokenReceived is sent. If none was
        // ever stored, a null token goes to the handler.
        val accessToken = token ?: PreferencesHelper.getStringWithDefault(
            "RECEIPT_ACCESS_TOKEN",
            null
        )

        receiptsHandlerFragment.sendInfo(
            IntegrationUserTokenInfoObj(accessToken),
            false
        )
    }

    /**
     * Method that sets up a listener that will report different states of transactions. This will
     * inform us if a receipt was successfully processed.
     */
    fun setUpTransactionObserver() {
        SensibillSDK.addTransactionDataObserver(TransactionDataObserver.fromLambda {
            // Only completed transactions that carry a receipt id are tracked; in-progress
            // transactions and those without an id are ignored.
            if (it.status === Transaction.Status.COMPLETED && null != it.receiptId) {
                AnalyticsTracker.trackEvent(
                    IfsAppEvent.RECEIPT_IMAGE_CAPTURED_SUCCESS
                )
                receiptsHandlerFragment.logReceiptId(it.receiptId!!)
            }
        })
    }

    override fun onUserInternalIdReceived(accessId: String?) {
        this.accessId = accessId
        setupSensibill()
    }

    override fun onUserTokenReceived(accessToken: String?) {
        if (null != accessToken) {
            // Stored so that requestToken and retryRequest can reuse it later as the current
            // token.
            PreferencesHelper.putString(
                "RECEIPT_ACCESS_TOKEN",
                accessToken
            )
            this.tokenListener?.onAction(accessToken)
        } else {
            this.tokenListener?.onDismiss("Failed to receive token.")
        }
    }

    fun retryRequest(view: View) {
        // Retries from whichever step is missing. With the user data container and an initialized
        // SDK, it reruns setup from the stored internal id. With the container and any other SDK
        // state, it asks for a token again. Without the container, it first asks the handler for
        // the user info.
        val container = AppSession.getInstance()
            .getDataContainer<com.banking.bankinglibrary.model.datacontainer.BaseDataContainer>(IntegrationUserDataContainer::class.java.name)
        if (container is IntegrationUserDataContainer) {
            if (SensibillSDK.getState() === CoreState.INITIALIZED) {
                onUserInternalIdReceived(container.getIntegrationUserInternalId())
            } else {
                val token: String? = PreferencesHelper.getStringWithDefault(
                    "RECEIPT_ACCESS_TOKEN",
                    null
                )
                receiptsHandlerFragment.sendInfo(
                    IntegrationUserTokenInfoObj(token),
                    false
                )
            }
        } else {
            receiptsHandlerFragment.sendInfo(
                IntegrationUserInfoObj(), false
            )
        }
    }

    companion object
}
