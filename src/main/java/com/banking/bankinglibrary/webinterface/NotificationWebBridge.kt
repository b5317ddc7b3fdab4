/*
 * Exposes push-notification registration and badge settings to a WebView page through
 * JavaScript-callable methods. Results return as JavaScript calls built as strings and posted to
 * the UI thread. The bridge registers itself as an NSCoordinator listener on construction.
 * NSCoordinator's success and failure callbacks are routed by result type: DELETE results go to
 * the delete callback and all others to the register callbacks. unregister detaches the listener.
 */
package com.banking.bankinglibrary.webinterface

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.push.FcmTokenUtils
import app.session.AppSession
import com.banking.bankinglibrary.notifications.ns.Destination
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.notifications.ns.NSResultListener
import com.banking.bankinglibrary.utils.Utils
import com.google.android.gms.tasks.Task
import logging.Logger
import badges.BadgeCounter

/**
 * This class provides access to the NS interface for Web views.
 */
class NotificationWebBridge(
    private val context: Context,
    private val webView: WebView
) : NSResultListener {

    private val pendingCallbacks: MutableList<String> = mutableListOf()
    private val nsCoordinator: NSCoordinator = NSCoordinator.getInstance()

    @JavascriptInterface
    fun registerPushDestination() {
        // A blank token starts an FCM token fetch, and setup runs only if the fetch succeeds. A
        // failed fetch reports nothing back to the page.
        var deviceToken: String? = NSCoordinator.getDeviceToken()

        if (!Utils.isBlank(deviceToken)) {
            setupPushDestination()
        } else {
            Logger.Sink.info( "Device toke does not exist. Enabling FCM.")

            FcmTokenUtils.fetchTokenWithListener(
                context
            ) { task: Task<String?> ->
                if (task.isSuccessful) {
                    setupPushDestination()
                }
            }
        }
    }

    @JavascriptInterface
    fun getPulsateStatus() {
        // Stays "disabled" unless marketing notifications are on and TIN mode is off. In that case
        // it becomes "active" or "inactive" depending on the badge counter.
        var status: String = "disabled"

        if (Utils.isMarketingNotificationsEnabled() && !AppSession.getInstance().isTinModeEnabled()) {
            status = if (BadgeCounter.getInstance().isEnabled()) {
                "active"
            } else {
                "inactive"
            }
        }

        reportPulsateStatus(status)
    }

    @JavascriptInterface
    fun deletePushDestination(destinationId: String) {
        // Only the currently stored FCM destination can be cleared. Any other id gets an immediate
        // false result, and no result is posted here for a matching id.
        if (destinationId == FcmTokenUtils.getDestinationId()) {
            FcmTokenUtils.clearDestination()
        } else {
            notifyDeleteResult(false)
        }
    }

    @JavascriptInterface
    fun togglePulsate(toggle: Boolean) {
        // The page gets true only when the badge setting was applied. Both values reach JavaScript
        // as quoted strings, such as togglePulsateComplete('true').
        if (Utils.isMarketingNotificationsEnabled()) {
            BadgeCounter.getInstance().setEnabled(
                toggle
            )
            reportToggleResult(true)
        } else {
            reportToggleResult(false)
        }
    }

    @JavascriptInterface
    fun syncDestinations(destinations: Array<String>) {
        // Drops the local destination if the page's list no longer contains it. For example, with
        // a list of ["a", "b"] and a stored id of "c", "c" is forgotten in the coordinator and the
        // local FCM data is cleared.
        if (FcmTokenUtils.hasFcmDestination()) {
            if (!destinations.contains(FcmTokenUtils.getDestinationId())) {
                nsCoordinator.forgetDestination(FcmTokenUtils.getDestinationId())
                FcmTokenUtils.clearUserFcmData()
            }
        }
    }

    override fun onSuccess(nsResult: NSCoordinator.NSEnum?) {
        // Any result other than DELETE, including null, is treated as a registration outcome.
        if (nsResult != NSCoordinator.NSEnum.DELETE) {
            handleRegisterSuccess(nsResult)
        } else {
            Logger.Sink
                .info("deletePushDestination completed successfully")
            notifyDeleteResult(true)
        }
    }

    override fun onFailure(nsResult: NSCoordinator.NSEnum?) {
        if (nsResult != NSCoordinator.NSEnum.DELETE) {
            handleRegisterFailure(nsResult)
        } else {
            Logger.Sink.error("deletePushDestination completed with an error")
            notifyDeleteResult(false)
        }
    }

    private fun reportRegisterError(error: String?) {
        Logger.Sink.error("registerPushDestination completed with an error: " + error)

        // The error text is placed between single quotes as is, so the page receives it as a
        // string argument.
        processCallback(
            "registerPushDestinationError('" +
                    error +
                    "')"
        )
    }

    private fun reportRegisterResult(nsResult: NSCoordinator.NSEnum) {
        reportRegisterResult(nsResult, null)
    }

    /**
     * The destination is appended by string concatenation, so a null destination arrives as a
     * JavaScript null. For example, registerPushDestinationResult('EXISTING', null).
     */
    private fun reportRegisterResult(nsResult: NSCoordinator.NSEnum?, destination: String?) {
        Logger.Sink.info(
            "registerPushDestination completed successfully: " + nsResult
        )

        processCallback(
            "registerPushDestinationResult('" +
                    nsResult?.name +
                    "'" +
                    (", " + destination) +
                    ")"
        )
    }

    private fun reportToggleResult(isEnabled: Boolean) {
        processCallback("togglePulsateComplete('" + isEnabled + "')")
    }

    private fun notifyDeleteResult(isSuccessful: Boolean) {
        processCallback("deletePushDestinationComplete($isSuccessful)")
    }

    private fun reportPulsateStatus(status: String?) {
        processCallback(
            "returnPulsateStatus('" +
                    status +
                    "')"
        )
    }

    /**
     * Posting moves the call onto the UI thread, where the WebView must be used. The null callback
     * discards the script's return value.
     */
    private fun processCallback(script: String) {
        webView.post {
            webView.evaluateJavascript(
                script,
                null
            )
        }
    }

    private fun handleRegisterSuccess(nsResult: NSCoordinator.NSEnum?) {
        // Looks up the stored FCM destination after a successful registration so its details can
        // go back to the page.
        val destination: Destination? =
            nsCoordinator.findDestination(FcmTokenUtils.getDestinationId())

        reportRegisterResult(
            nsResult,
            formatDestination(destination)
        )
    }

    private fun handleRegisterFailure(nsResult: NSCoordinator.NSEnum?) {
        reportRegisterError("NS Failure with tag $nsResult")
    }

    /**
     * Builds a JavaScript object literal as text, for example {contactId: 'x',contactInfo:
     * 'y',protocol: 'z'}, or returns null when no destination is found.
     */
    private fun formatDestination(destination: Destination?): String? {
        var output: String? = null

        if (destination != null) {
            output = "{" +
                    "contactId: '" + destination.contactId + "'," +
                    "contactInfo: '" + destination.contactInfo + "'," +
                    "protocol: '" + destination.protocol.mValue + "'" +
                    "}"
        }

        return output
    }

    private fun setupPushDestination() {
        Logger.Sink.info("Setting up push destination for device...")

        // An existing destination is reported as EXISTING right away, without destination details.
        if (FcmTokenUtils.hasFcmDestination()) {
            Logger.Sink.info(
                "Push destination " + FcmTokenUtils.getDestinationId() + " already exists... "
            )

            reportRegisterResult(NSCoordinator.NSEnum.EXISTING)
        } else {
            // Only failure is reported here, as an UPDATE failure. A successful fix-up posts
            // nothing from this method.
            if (!FcmTokenUtils.fixUpToken()) {
                handleRegisterFailure(NSCoordinator.NSEnum.UPDATE)
            }
        }
    }

    /**
     * Reverses the listener registration made in init.
     */
    fun unregister() {
        nsCoordinator.unregisterListener(this)
        pendingCallbacks.clear()
    }

    init {
        nsCoordinator.register(this)
    }
}
