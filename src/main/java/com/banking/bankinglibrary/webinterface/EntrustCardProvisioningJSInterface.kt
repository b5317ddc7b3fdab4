package com.banking.bankinglibrary.webinterface

import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.entrust.digitalcard.mock.ui.GooglePayMockActivity
import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus
import com.squareup.moshi.Moshi
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import sdk.ResultCallback2
import sdk.SdkConfig
import wallet.DeviceWallet
import wallet.OpaqueDataProvider
import wallet.WalletManager

class EntrustCardProvisioningJSInterface(
    private val fragment: BankingBaseFragment,
    private val webView: WebView
) : CardJsInterface {
    /**
     * This list stays empty until the coroutine started by initialize finishes. It is written on
     * an IO thread and read from JavaScript bridge calls.
     */
    private var wallets: List<DeviceWallet> = listOf()
    /**
     * The manager is assigned in initialize before fetchWallets runs. Any earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var walletManager: WalletManager

    /**
     * Fetches the list of wallets on the device and sends
     * their names to the UI as JSON.
     */
    @JavascriptInterface
    override fun initialize() {
        Logger.error("CARDS UI/JS layer is Initializing, hash = %d", hashCode())

        //Currently always Prod is configured.
        setEnvironment(DeviceWalletEnvironment.Prod)

        walletManager = WalletManager.create(fragment.requireActivity())
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            // A null result becomes an empty list, so later map and first calls always work on a
            // list.
            wallets = fetchWallets() ?: listOf()
            // For walletName values "A" and "B", this gives ["A","B"].
            val json = moshi
                .adapter<List<String>>(List::class.java)
                .toJson(wallets.map { it.walletName })

            Logger.debug("Wallet JSON: $json")
            evaluateInWebView("initializationComplete", json)
        }
    }

    /**
     * We are evaluating javascript function in WebView
     * so use it here
     *
     * @param function : NAme of the function to be invoked
     * @param jsonParam: Value to be passed as parameter
     * @param callback: Callback like a listener for Javascript function response.
     *
     */
    private fun evaluateInWebView(
        function: String,
        jsonParam: String,
        callback: ValueCallback<String>? = null
    ) {
        // Callers run on IO coroutines or the JavaScript bridge thread, so the call is posted to
        // the WebView's own thread before evaluateJavascript runs.
        webView.post {
            // Escape the JSON so it stays intact inside the single-quoted JS string literal
            val escapedParam = jsonParam.replace("\\", "\\\\").replace("'", "\\'")
            // This produces a call such as error('{"cardDigits":"1234"}');. The callback, when
            // given, receives the script's result.
            webView.evaluateJavascript("$function('$escapedParam');", callback)
        }
    }

    /**
     * Asks the device wallet whether the card can be pushed to it.
     *
     * @param cardDigits the card digits
     * @param deviceWallet the wallet to check
     * @return boolean indicating if card can be pushed
     */
    private suspend fun canPushCard(cardDigits: String, deviceWallet: DeviceWallet): Boolean {
        // The coroutine stays suspended until something resumes the continuation held by
        // CanPushCardCallback, and it returns whatever Boolean that resume supplies.
        return suspendCoroutine { continuation ->
            deviceWallet.canPushCard(
                cardDigits, CanPushCardCallback(
                    lastDigits = cardDigits,
                    jsInterface = this,
                    continuation = continuation
                )
            )
        }
    }

    /**
     * Determines for each wallet on the device whether the card is already in it
     * and returns the result to the UI.
     *
     * @param cardDigits the card digits
     */
    @JavascriptInterface
    override fun containsCard(cardDigits: String) {
        Logger.debug("CARDS UI/JS layer checking containsCard() for Card: $cardDigits")
        if (cardDigits.isEmpty()) {
            sendError("NA", 3005, "CARDS UI/JS layer calling containsCard() with cardDigits as null or empty.")
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val cardMemberships = determineCardMembership(cardDigits)

            Logger.debug("For the card digits $cardDigits Determine CardMembership $cardMemberships.")

            val json = moshi
                .adapter<List<CardMembership>>(List::class.java)
                .toJson(cardMemberships)
            evaluateInWebView("containsCardComplete", json)
        }
    }

    /**
     * Builds the membership of the card for every wallet; a card that cannot be
     * pushed to a wallet is treated as already being in it.
     *
     * @param cardDigits the card digits
     * @return the membership per wallet
     */
    private suspend fun determineCardMembership(cardDigits: String): List<CardMembership> {
        // The wallets are checked one after another, not in parallel, and the results keep the
        // order of wallets. Before initialize has loaded any wallets, this returns an empty list,
        // which is sent as [].
        return wallets.map { deviceWallet ->
            CardMembership(deviceWallet.walletName, !canPushCard(cardDigits, deviceWallet))
        }
    }

    /**
     * card data to be added in wallet
     *
     * @param cardDigits The card to be added to a wallet
     * @param walletName  represents the wallet
     */
    @JavascriptInterface
    override fun pushCard(cardDigits: String, walletName: String?) {
        Logger.debug("CARDS UI/JS layer calling pushCard() to add card $cardDigits using $walletName")

        if (cardDigits.isEmpty()) {
            sendError("NA", 3006, "CARDS UI/JS layer calling pushCard() with cardDigits as null or empty.")
            return
        }

        if (walletName.isNullOrEmpty()) {
            sendError(cardDigits, 3007, "CARDS UI/JS layer calling pushCard() with walletName as null or empty.")
            return
        }

        // This needs initialize to have loaded a wallet with exactly this name; when no wallet
        // matches, error 3007 is sent instead.
        val deviceWallet = wallets.firstOrNull { it.walletName == walletName }
        if (deviceWallet == null) {
            sendError(cardDigits, 3007, "CARDS UI/JS layer calling pushCard() with walletName $walletName not found on the device.")
            return
        }
        // Only an Active wallet gets a push attempt. Every other status goes to sendWalletError,
        // which sends no error code.
        when (deviceWallet.status) {
            DeviceWalletStatus.Active -> {
                val opaqueDataProvider: OpaqueDataProvider = object : OpaqueDataProvider {}
                val pushCardCallback: ResultCallback2<Unit> = object : ResultCallback2<Unit> {}

                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    if (!canPushCard(cardDigits, deviceWallet)) {
                        var msg =
                            "MOBILE Native layer receives rejection to add card $cardDigits in wallet ${deviceWallet.walletName} by deviceWallet.canPushCard()."
                        Logger.warn(msg)
                        sendError(cardDigits, 3001, msg)
                        // After cancel, return ends the block here, so pushCard is never reached
                        // for a refused card.
                        cancel()
                        return@launch
                    }

                    try {
                        var msg =
                            "MOBILE Native layer pushing card to SDK to get it added in the wallet."
                        Logger.debug(msg)
                        deviceWallet.pushCard(
                            fragment.requireActivity(),
                            cardDigits,
                            opaqueDataProvider,
                            pushCardCallback
                        )
                    } catch (e: Exception) {
                        var msg =
                            "MOBILE Native layer gets exception while pushing card to SDK to get it added in the wallet."
                        Logger.debug(msg)
                        // The exception message may be null, and it is passed on as the
                        // errorMessage unchanged.
                        sendError(cardDigits, 3002, e.message)
                    }

                }
            }
            DeviceWalletStatus.NotSupported, DeviceWalletStatus.NotConfigured -> {
                sendWalletError(cardDigits, deviceWallet)
            }
            else -> {
                sendWalletError(cardDigits, deviceWallet)
            }
        }
    }

    /**
     * Returns the wallets installed on the device
     *
     * @return the list of DeviceWallet
     */
    private suspend fun fetchWallets(): List<DeviceWallet>? {
        Logger.debug("===== Native layer checking SDK to get the list of wallets on the device and getWallet() is called.")
        val list = suspendCoroutine<List<DeviceWallet>?> { continuation ->
            walletManager.getWallets(
                WalletListCallback(
                    jsInterface = this,
                    continuation = continuation
                )
            )
        }
        return list
    }

    /**
     * Logs the result of an Entrust activity.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the intent data
     */
    fun onEntrustActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug("MOBILE Native layer onEntrustActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode + " .")
    }

    /**
     * Receives the opaque card data from the UI layer and publishes it.
     *
     * @param opaqueData The Opaque data generated for the Add card Operation
     */
    @JavascriptInterface
    override fun returnCardOpaqueData(opaqueData: String?) {
        Logger.debug("CARDS UI/JS layer calling returnCardOpaqueData, length: ${opaqueData?.length}")
        // postValue is used because this runs on the bridge thread, not the main thread. An empty
        // string is still posted, but null is not.
        opaqueData?.let { opaqueDataLiveData.postValue(opaqueData) }
        // When the data is null or empty, the observers are detached and error 3004 is sent with
        // empty card digits.
        if (opaqueData.isNullOrEmpty()) {
            Logger.debug("CARDS UI/JS layer returning data as $opaqueData value")
            //Stopping observer live data
            removeCardLiveDataObserver()
            var msg =
                "MOBILE Native layer receives card data as $opaqueData from Cards/UI layer."
            sendError("", 3004, msg)
        }
    }

    /**
     * remove opaque data live observer
     */
    private fun removeCardLiveDataObserver() {
        // removeObservers and setting value must run on the main thread. Resetting the value to ""
        // means a later observer gets "" instead of the previous opaque data.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            Logger.error("remove CardLiveData Observers")
            opaqueDataLiveData.removeObservers(fragment.viewLifecycleOwner)
            opaqueDataLiveData.value = ""
        }
    }

    /**
     * Send the status of the wallet indicating it is not available on the device
     *
     * @param lastDigit
     * @param deviceWallet
     */
    private fun sendWalletError(lastDigit: String, deviceWallet: DeviceWallet) {
        // Only the card digits and the wallet are set here; code and description come from the
        // wallet status.
        var errorParams = ErrorParams(lastDigits = lastDigit, deviceWallet = deviceWallet)

        val json = moshi
            .adapter(ErrorParams::class.java)
            .toJson(errorParams)
        Logger.debug("Device Wallet Error sent to JS without separate code with message: $json")
        evaluateInWebView("error", json)
    }

    /**
     * Send the error back to the UI layer.
     *
     * @param lastDigit    - The card digits
     * @param errorCode    - The error code
     * @param errorMessage - The error message
     */
    private fun sendError(lastDigit: String, errorCode: Int?, errorMessage: String?) {
        var errorParams: ErrorParams =
            ErrorParams(lastDigits = lastDigit, code = errorCode, description = errorMessage)
        Logger.debug("Error sent to JS WITH Code $errorCode with message: $errorMessage")

        val json1 = moshi
            .adapter(ErrorParams::class.java)
            .toJson(errorParams)

        evaluateInWebView("error", json1)
    }

    /**
     * Sets the backend environment to use the Entrust SDK
     */
    private fun setEnvironment(env: DeviceWalletEnvironment) {
        when (env) {
            DeviceWalletEnvironment.Prod -> {
                Logger.debug("===== Native layer setting Entrust Prod Environment")
                SdkConfig.setSandboxEnabled(false)
                SdkConfig.setMockWalletEnabled(false)
                SdkConfig.setDebugLoggingEnabled(false)
            }
            else -> {}
        }
    }

    /**
     * Shows the Google Pay Mock SDK.
     */
    @JavascriptInterface
    override fun viewMockWallet() {
        // initialize sets the Prod environment, which turns the mock wallet off.
        @Suppress("KotlinConstantConditions")
        if (SdkConfig.isMockWalletEnabled()) {
            val intent = Intent(fragment.activity, GooglePayMockActivity::class.java)
            fragment.startActivity(intent)
        }
    }

    /**
     * Class to receive response from CanPushCard entrust callback
     *
     * @property lastDigits
     * @property continuation
     * @property jsInterface
     */
    class CanPushCardCallback(
        val lastDigits: String,
        val continuation: Continuation<Boolean>,
        val jsInterface: EntrustCardProvisioningJSInterface
    ) : ResultCallback2<Boolean> {
        override fun onResult(result: Boolean) = continuation.resume(result)

        // A wallet that cannot answer takes no card.
        override fun onError(error: Exception) = continuation.resume(false)
    }

    /**
     * Class to receive response from WalletList Entrust callback
     *
     * @property continuation
     * @property jsInterface
     */
    class WalletListCallback(
        val continuation: Continuation<List<DeviceWallet>?>,
        val jsInterface: EntrustCardProvisioningJSInterface
    ) : ResultCallback2<List<DeviceWallet>> {
        override fun onResult(result: List<DeviceWallet>) = continuation.resume(result)

        // No wallet list: fetchWallets gives null, which initialize reads as no wallets.
        override fun onError(error: Exception) = continuation.resume(null)
    }

    companion object {
        /**
         * This lives in the companion object, so every instance shares it and it outlives any
         * single fragment. That is why removeCardLiveDataObserver clears it.
         */
        private val opaqueDataLiveData: MutableLiveData<String> = MutableLiveData()

        private val moshi: Moshi = Moshi.Builder()
            .build()
    }
}
