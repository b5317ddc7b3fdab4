/*
 * Bridges a web view's JavaScript to the FT video-call SDK on behalf of one fragment. Construction
 * registers four local broadcast receivers and starts FT_MobileWebService. When the service
 * reports that it is ready, the customer's details are broadcast for authentication, and the other
 * receivers record the web-socket status and the available groups. The page calls the
 * @JavascriptInterface methods to fetch groups and config or to start a call, and answers go back
 * by posting script calls onto the web view's thread. The fragment passes activity results to
 * handleActivityResult and calls unregisterReceivers to end the broadcasts.
 */
package com.banking.bankinglibrary.webinterface

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.ConfigurationRegistry
import errorstatus.ErrorStatusFactory
import errors.ErrorHandlerFactory
import logging.Logger
import app.session.AppSession
import accounts.notifications.SessionTimeoutManager
import videocall.PagedFragment
import videocall.VideoCallBroadcasts

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.userConfiguration.PopIOConfiguration
import com.financialtown.ft_sdk.FTActivityRequestCode
import com.financialtown.ft_sdk.FTActivityResultCode
import com.financialtown.ft_sdk.FTAuthenticationInfo
import com.financialtown.ft_sdk.FTRatingsActivity
import com.financialtown.ft_sdk.FTTermsAndConditionsActivity
import com.financialtown.ft_sdk.FTVideoActivityInfo
import com.financialtown.ft_sdk.FT_MobileWebService
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.InputStreamReader
import java.util.stream.Collectors

/**
 * JavaScript bridge between the web view and the FT video call SDK.
 */
class PopIOWebInterface(
    private val fragment: BankingBaseFragment,
    private val webView: WebView,
) {
    @Volatile
    private var webSocketConnected = false
    /**
     * Stays null until the first groups broadcast arrives, so getAvailableGroups sends nothing
     * before then.
     */
    private var availableGroups: Map<String, String>? = null
    private val gson = Gson()
    private val localBroadcastManager = LocalBroadcastManager.getInstance(fragment.requireContext())
    private val errorStatusFactory = ErrorHandlerFactory.get(ErrorStatusFactory::class.java)
    /**
     * Null when the hosting activity is not an IFSActivityController, and then every error dialog
     * in this class is skipped by the ?. calls.
     */
    private val activityController = fragment.requireActivity() as? IFSActivityController

    private val mobileWebServiceAvailable: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                // A null intent or a missing "success" extra is treated as a failure.
                if (intent?.getBooleanExtra("success", false) ?: false) {
                    Logger.instance.log("MobileWebService is ready")
                    sendAuthenticationInfo()
                } else {
                    Logger.instance.log("MobileWebService failed start")
                    activityController?.showErrorDialog(errorStatusFactory.connectionError(ErrorStatus.Action.DISMISS))
                }
            }
        }
    private val authenticationResponseReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                if (intent?.getBooleanExtra("authentication_success", false) ?: false) {
                    Logger.instance.log("Authentication Successful")
                } else {
                    val errorMessage = intent!!.getStringExtra("error_message")
                    Logger.instance.log("Authentication Failed - $errorMessage")
                    activityController?.showErrorDialog(errorStatusFactory.connectionError(ErrorStatus.Action.DISMISS))
                }
            }
        }
    private val webSocketReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                // The latest broadcast overwrites the flag. startVideoCall reads it only at the
                // moment the page asks for a call.
                webSocketConnected = VideoCallBroadcasts.isWebSocketConnected(intent)
                Logger.instance.log("Web Socket status received")
            }
        }

    private val groupReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                availableGroups = VideoCallBroadcasts.getGroups(intent)
                Logger.instance.log("Groups received")
                // Pushes the groups to the page at once. If getGroups gives null, the page
                // receives an empty object.
                sendGroups(availableGroups ?: HashMap())
            }
        }

    init {
        // Sets the header logo and background on the shared PagedFragment instance, so the change
        // affects every user of that instance.
        PagedFragment.getInstance().headerLogoDrawableId = R.drawable.icon_login_header_logo
        PagedFragment.getInstance().backgroundStringId = R.drawable.launch_background

        localBroadcastManager.registerReceiver(groupReceiver, IntentFilter(""))
        localBroadcastManager.registerReceiver(mobileWebServiceAvailable, IntentFilter(VideoCallBroadcasts.serviceReadyAction))
        localBroadcastManager.registerReceiver(authenticationResponseReceiver, IntentFilter(VideoCallBroadcasts.authenticationAction))
        localBroadcastManager.registerReceiver(webSocketReceiver, IntentFilter(""))

        // The service starts only after the receivers are registered, so its readiness broadcast
        // has a listener. Local broadcasts are not kept for receivers that register later.
        val intent = Intent(fragment.requireContext(), FT_MobileWebService::class.java)
        fragment.startService(intent)
    }

    /**
     * Runs only after mobileWebServiceAvailable reports success. The names and email come from the
     * current AppSession customer.
     */
    private fun sendAuthenticationInfo() {
        // Build the authentication info from the customer's details
        val customer = AppSession.getInstance().getFICustomer()
        val info = FTAuthenticationInfo()
        info.firstName = customer.person.personName.firstName
        info.lastName = customer.person.personName.lastName
        info.emailAddress = customer.emailAddress
        info.productGuid = AppSession.getInstance().defaultProductGuid

        val intent = Intent("")
        intent.putExtra("info", info)
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Called by JS to get the list of available groups
     */
    @JavascriptInterface
    fun getAvailableGroups() {
        // Answers only when groups have already arrived. Otherwise the page waits for
        // groupReceiver to push them.
        availableGroups?.let { sendGroups(it) }
    }

    /**
     * Called by JS to get the FT config values
     */
    @JavascriptInterface
    fun loadFTConfig() {
        try {
            // A failure anywhere in this block, whether the configuration lookup, the raw resource
            // or JSON parsing, lands in the catch and is reported through loadFTConfigFailure.
            val popIOConfig = ConfigurationRegistry.get(PopIOConfiguration::class.java)

            val inputStream = fragment.resources.openRawResource(R.raw.ft_sdk_config)

            // create json object from the file
            val jsonObject = InputStreamReader(inputStream).use { reader ->
                val json = gson.newJsonReader(reader)
                // use closes the reader and the raw resource stream, even when parsing throws.
                gson.fromJson<JsonObject>(json, JsonObject::class.java)
            }

            // add in display config values from the Pop IO configuration
            jsonObject.addProperty("displayBanner", popIOConfig.displayBannerEnabled)
            // addProperty replaces any key of the same name that the file already has.
            jsonObject.addProperty("displayDropDown", popIOConfig.displayDropDownEnabled)

            val ftConfig = gson.toJson(jsonObject)
            // The JSON is placed inside a single-quoted JavaScript string. It goes through
            // evaluateJavascriptAsync because this method runs on the bridge thread, not the UI
            // thread.
            evaluateJavascriptAsync("loadFTConfigSuccess('$ftConfig')")
        } catch (exception: Exception) {
            val error = JsonObject()
            error.addProperty("errorMessage", "Unable to load ft_sdk_config file")
            Logger.instance.error("Unable to load ft_sdk_config file", exception)
            evaluateJavascriptAsync("loadFTConfigFailure('${gson.toJson(error)}')")
        }
    }

    fun evaluateJavascriptAsync(script: String) {
        // WebView calls must be made on its UI thread. post queues the call there, so bridge and
        // receiver code can use this method, and the script result is ignored.
        webView.post {
            webView.evaluateJavascript(script, null)
        }
    }

    /**
     * After this the receivers get no more callbacks, so groups, socket status and authentication
     * replies stop reaching this object.
     */
    fun unregisterReceivers() {
        localBroadcastManager.unregisterReceiver(groupReceiver)
        localBroadcastManager.unregisterReceiver(mobileWebServiceAvailable)
        localBroadcastManager.unregisterReceiver(authenticationResponseReceiver)
        localBroadcastManager.unregisterReceiver(webSocketReceiver)

        localBroadcastManager.sendBroadcast(Intent(""))
    }

    /**
     * The caller fills in personGroupId. This reads the email through customer.person, while
     * sendAuthenticationInfo reads customer.emailAddress.
     */
    fun buildVideoActivityInfo(): FTVideoActivityInfo {
        val customer = AppSession.getInstance().getFICustomer()
        val info = FTVideoActivityInfo()
        info.firstName = customer.person.personName.firstName
        info.lastName = customer.person.personName.lastName
        info.emailAddress = customer.person.emailAddress
        return info
    }

    private fun sendGroups(groupMap: Map<String, String>) {
        // Each value is a JSON string parsed into a map, so the page gets nested objects. For
        // example, {"g1":"{\"n\":\"A\"}"} becomes {"g1":{"n":"A"}}. If a value parses to null,
        // Collectors.toMap throws.
        val groups =
            groupMap.entries.stream()
                .collect(
                    Collectors.toMap(
                        { group: Map.Entry<String, String> -> group.key },
                        { group: Map.Entry<String, String> ->
                            gson.fromJson(
                                group.value,
                                MutableMap::class.java,
                            )
                        },
                    ),
                )
        val json = gson.toJson(groups)
        evaluateJavascriptAsync("receiveAvailableGroups('$json')")
    }

    @JavascriptInterface
    fun startVideoCall(personGroupId: String) {
        // Uses the cached flag. If no socket status has arrived yet, the flag is false and the
        // disconnected error is shown.
        if (webSocketConnected) {
            val intent = Intent(fragment.requireContext(), FTTermsAndConditionsActivity::class.java)
            val info = buildVideoActivityInfo()
            info.personGroupId = personGroupId
            intent.putExtra("info", info)
            // Launched from the fragment with the TERMS request code, so the result comes back
            // through the fragment, which passes the code to handleActivityResult.
            fragment.startActivityForResult(intent, FTActivityRequestCode.TERMS.value)
        } else {
            activityController?.showErrorDialog(errorStatusFactory.webSocketDisconnectedError())
        }
    }

    fun handleActivityResult(resultCode: Int) {
        // Returning from any FT activity restarts the session timeout from the current time,
        // whatever the result was.
        SessionTimeoutManager.getInstance().resetTimeoutTimer(System.currentTimeMillis())
        val result = FTActivityResultCode.fromValue(resultCode)

        // Result codes with no branch below, including any value fromValue cannot map, are only
        // logged.
        when (result) {
            // A successful call leads to the ratings screen, and that screen's result comes back
            // through this same method.
            FTActivityResultCode.VIDEO_CONNECTION_SUCCESS ->
                fragment.startActivityForResult(
                    Intent(fragment.requireContext(), FTRatingsActivity::class.java),
                    FTActivityRequestCode.RATING.value,
                )

            FTActivityResultCode.VIDEO_NO_SUPPORT ->
                activityController?.showErrorDialog(errorStatusFactory.videoNotSupportedError())

            FTActivityResultCode.VIDEO_CONNECTION_FAILURE ->
                activityController?.showErrorDialog(errorStatusFactory.videoConnectionFailureError())

            FTActivityResultCode.TERMS_AND_CONDITIONS_REJECTED ->
                activityController?.showErrorDialog(errorStatusFactory.termsRejectedError())
            else -> Logger.instance.log("Unhandled Pop IO Result code: $resultCode")
        }
    }
}
