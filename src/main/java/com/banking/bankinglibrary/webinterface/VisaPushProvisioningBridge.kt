/*
 * Connects a WebView page to the Visa push-provisioning SDK for adding a card to a wallet. The
 * page calls initialize first, which configures the SDK and creates the provisioning interface.
 * After that it can request supported wallets and start card provisioning. Each SDK listener
 * callback serializes its response or error with Gson and sends it to a named JavaScript function
 * as a quoted JSON string.
 */
package com.banking.bankinglibrary.webinterface

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import formatting.DateFormatter
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.google.gson.Gson
import com.visa.mobileEnablement.inAppCore.VisaInAppConfig
import com.visa.mobileEnablement.inAppCore.VisaInAppCore
import com.visa.mobileEnablement.inAppCore.VisaInAppEnvironment
import com.visa.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import com.visa.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.visa.mobileEnablement.pushProvisioning.VPError
import com.visa.mobileEnablement.pushProvisioning.VPInitResponse
import com.visa.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.visa.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.visa.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.visa.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.visa.mobileEnablement.pushProvisioning.VisaPushProvisioningInterfaceFactory
import com.visa.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import logging.Logger
import org.json.JSONObject

/**
 * Implementation of the interface to be used over a web-view and the corresponding listener.
 */
class VisaPushProvisioningBridge(
    private val fragment: BankingBaseFragment,
    private val webView: WebView,
    private val context: Context
) : VisaPushProvisioningListener {

    private val gson = Gson()
    private var provisioningInterface: VisaPushProvisioningInterface? = null
    /**
     * Holds the hosting activity when it implements IFSActivityController, and null otherwise.
     */
    private val activityController: IFSActivityController?

    init {
        // requireActivity throws if the fragment is not attached, so the bridge must be built
        // while it is attached.
        val activity = fragment.requireActivity()
        activityController =
            if ((activity is IFSActivityController)) activity else null
    }

    /**
     * jsonParam is passed as a quoted JS string literal, so the page receives a string to parse, e.g.
     * initializationSuccess("{\"a\":1}"). The call is posted because the WebView must be used on the
     * UI thread.
     */
    private fun callJs(function: String, jsonParam: String) {
        webView.post {
            webView.evaluateJavascript(
                "$function(${JSONObject.quote(jsonParam)});",
                null
            )
        }
    }

    override fun cardProvisioningFailure(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        error: VPError
    ) {
        reportError("Card Provisioning Failure", error)
    }

    override fun cardProvisioningSuccess(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        response: VPCardProvisioningResponse
    ) {
        Logger.Sink.info("Card provisioning successful!")
        val responseJson: String = gson.toJson(response)
        callJs("cardProvisioningSuccess", responseJson)
    }

    /**
     * All failure callbacks send their error to the same JavaScript function, processError. The
     * errorType label appears only in the log.
     */
    private fun reportError(errorType: String, error: VPError) {
        Logger.Sink.error(errorType + ": " + error.getDescription())

        val errorJson: String =
            gson.toJson(error)
        callJs("processError", errorJson)
    }

    @JavascriptInterface
    fun getSupportedWallets(vpSupportedWalletRequestJson: String) {
        // A JSON parse failure or a missing "encryptedPayload" key does not stop the call. It
        // falls back to a request built from an empty payload.
        var request: VPSupportedWalletRequest?

        try {
            val encryptedPayload =
                JSONObject(vpSupportedWalletRequestJson).getString("encryptedPayload")
            request = VPSupportedWalletRequest(encryptedPayload)
        } catch (e: Exception) {
            Logger.Sink
                .logException(e, "There was an error parsing VPSupportedWalletRequest json")

            request = VPSupportedWalletRequest("")
        }

        Logger.Sink.info("Getting supported wallets")
        // The !! throws if initialize has not yet created the interface, so initialize must run
        // first. The result arrives through supportedWalletSuccess or supportedWalletFailure.
        provisioningInterface!!.getSupportedWallets(request)
    }

    override fun initializationFailure(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        error: VPError
    ) {
        reportError("Initialization Failure", error)
    }

    /**
     * Fires after provisioningInterface.initialize() completes. It hands the serialized response
     * to the page's initializationSuccess function.
     */
    override fun initializationSuccess(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        response: VPInitResponse
    ) {
        Logger.Sink.info("Initialization successful!")
        val responseJson: String = gson.toJson(response)
        callJs("initializationSuccess", responseJson)
    }

    @JavascriptInterface
    fun initialize(vpInitRequestJson: String) {
        try {
            val jsonObject: JSONObject = JSONObject(vpInitRequestJson)
            val appId: String = jsonObject.getString("appId")

            val environmentString: String = jsonObject.getString("environment")
            // Only a value that normalizes to "production" selects Production, and any other value
            // selects Sandbox.
            val environment =
                if (DateFormatter.normalize(environmentString)
                        .equals("production")
                ) VisaInAppEnvironment.Production
                else VisaInAppEnvironment.Sandbox

            val config = VisaInAppConfig(environment, appId)
            VisaInAppCore.configure(context, config)

            // Each initialize call configures the SDK again and replaces any earlier interface.
            // The bridge itself is passed in as the listener.
            provisioningInterface =
                VisaPushProvisioningInterfaceFactory.createPushProvisioningInterface(this)

            Logger.Sink.info("Initializing")
            provisioningInterface!!.initialize()
        } catch (e: Exception) {
            Logger.Sink
                .logException(e, "There was an error parsing VPInitRequest json")
        }
    }

    @JavascriptInterface
    fun startCardProvisioning(vpCardProvisioningRequestJson: String) {
        var defaultWalletName = ""
        // The wallet code is always GooglePayPushProvision. The page's walletCode is checked only
        // to log a mismatch.
        val defaultWalletCode: VPSupportedWalletCode = VPSupportedWalletCode.GooglePayPushProvision
        var request: VPCardProvisioningRequest

        try {
            val jsonObject: JSONObject = JSONObject(vpCardProvisioningRequestJson)
            val walletCodeString: String =
                jsonObject.getString("walletCode")

            // If parsing fails before this line runs, the request still proceeds with an empty
            // wallet name.
            defaultWalletName = jsonObject.getString("walletName")

            if (!DateFormatter.normalize(walletCodeString)
                    .equals("googlepaypushprovision")
            ) {
                Logger.Sink.info("Invalid wallet code provided, using default wallet code")
            }

            request = VPCardProvisioningRequest(defaultWalletCode, defaultWalletName)
        } catch (e: Exception) {
            Logger.Sink
                .logException(e, "There was an error parsing VPCardProvisioningRequest json")

            request = VPCardProvisioningRequest(defaultWalletCode, defaultWalletName)
        }

        Logger.Sink.info("Starting card provisioning")
        // This call needs an interface created by a prior initialize. The outcome comes back
        // through cardProvisioningSuccess or cardProvisioningFailure.
        provisioningInterface!!.startCardProvisioning(context, request)
    }

    override fun supportedWalletFailure(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        error: VPError
    ) {
        reportError("Supported Wallet Failure", error)
    }

    /**
     * Fires after getSupportedWallets completes. It sends the serialized response to the page's
     * supportedWalletSuccess function.
     */
    override fun supportedWalletSuccess(
        pushProvisioningInterface: VisaPushProvisioningInterface,
        response: VPSupportedWalletResponse
    ) {
        Logger.Sink.info("Supported wallets successful!")
        val responseJson: String = gson.toJson(response)
        callJs("supportedWalletSuccess", responseJson)
    }
}
