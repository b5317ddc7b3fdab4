package com.banking.bankinglibrary.activities.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.SSOErrorActivity
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import com.banking.bankinglibrary.utils.HeaderUtils
import com.banking.bankinglibrary.utils.Utils

import accounts.notifications.DialogUtils
import app.session.AppSession
import logging.Logger

class StepUpAuthenticationFragment : BankingBaseFragment() {

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
       return inflater.inflate(R.layout.fragment_step_up_authentication, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setDisplayMode(0)

        // Setup must come before loading so that the client and settings apply to the first page.
        setupWebView()
        loadAuthenticationUrl()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the WebView's history state in the same bundle as the fragment's own state.
        webView?.saveState(outState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Cast without a null check, so the layout must contain this id by the time
        // onActivityCreated runs.
        webView = findView(R.id.step_up__authentication_web_view) as WebView

        // set scroller customization properties
        webView?.also {
            it.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
            it.isScrollbarFadingEnabled = true
        }

        // set webview settings
        webView?.also {
            it.settings?.also { item ->
                item.builtInZoomControls = false
                item.loadsImagesAutomatically = true
                // The authentication page needs JavaScript. With saveFormData off, the WebView
                // does not keep entered form values.
                item.javaScriptEnabled = true
                item.saveFormData = false
            }
        }

        // set webviewclient
        webView?.webViewClient = SsoWebViewClient()

        // A default WebChromeClient lets the WebView handle browser UI callbacks such as
        // JavaScript dialogs.
        webView?.webChromeClient = WebChromeClient()
    }

    private fun loadAuthenticationUrl() {
        val intent = hostIntent
        val bundle = intent.extras
        // If the bundle or the extra is missing, url is null, nothing is loaded and the WebView
        // stays blank.
        val url = bundle?.getString("KEY_SSO_REQUEST_URL")

        Logger.d("Step up authentication URL %s", url)
        url?.let { webView?.loadUrl(it, HeaderUtils.buildSsoHeaders()) }
    }


    inner class SsoWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // The same id goes to hideProgress in onPageFinished, so each started page is paired
            // with its finish.
            showProgress(102)
        }

        override fun onPageFinished(view: WebView, url: String) {
            hideProgress(102)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Blanks the view so the failed page's error content is not shown behind the error
            // screen.
            view.loadUrl("about:blank")
            Logger.d("onReceivedError => %s", description)

            val ssoErrorIntent = Intent(Utils.getAppContext(), SSOErrorActivity::class.java)
            ssoErrorIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", Utils.getStringResource(R.string.NavBarTitle_Step_Up_Authentication))
            ssoErrorIntent.putExtra("KEY_SSO_FINISH_ACTIVITY", true)

            // Only timeout and authentication errors add the logout flag. A host lookup error, for
            // example, opens the same error screen without it.
            if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_AUTHENTICATION) {
                ssoErrorIntent.putExtra("KEY_SSO_LOGOUT_VISIBILITY", true)
            }

            startActivity(ssoErrorIntent)
            closeFragment()
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Logger.d("onReceivedSslError => %s", error)
            val onClickListener = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                closeFragment()
            }

            // Dismissing the alert also closes the fragment, so a certificate error ends this flow
            // once the user taps.
            DialogUtils.showAlertWithListener(activity, R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, onClickListener)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri: Uri = request.url
            val url = uri.toString()
            val scheme = uri.scheme
            val ctx = activity

            Logger.d("Step up authentication URL %s", url)
            if (url.startsWith("cma://?response=")) {
                // Skip the "cma://?response=" prefix
                val responeValue = url.substring(16)
                if (responeValue.startsWith("success")) {
                    // Sets result 101 on the host activity with no intent data.
                    activity?.setResult(101)
                    closeFragment()
                } else if (responeValue.startsWith("lockout")) {
                    // Handler() binds to the current thread's looper, which here is the WebView
                    // callback thread. The delay is mfa_dialog_duration, in milliseconds.
                    val handler = Handler()
                    handler.postDelayed({
                        // The session check runs when the delay expires, not now, so if the
                        // session has ended by then, nothing happens.
                        if (AppSession.getDataStore().isLoggedIn || SessionManager.getPreLoginFlag()) {
                            // timeoutLoginIntent is set before logoutAndRestart. It carries
                            // too_many_attempts and, when the localized label is non-empty, that
                            // label's text.
                            timeoutLoginIntent = Intent(fragmentContext, LoginActivity::class.java)
                            timeoutLoginIntent!!.putExtra("too_many_attempts", true)
                            val errorLabel: LocalizationLabel? = Utils.getErrorMessageLabel(Utils.getStringResource(R.string.multiple_invalid_login_attempts))
                            if (errorLabel != null && errorLabel.string?.isNotEmpty() == true) {
                                timeoutLoginIntent!!.putExtra("too_many_attempts_error", errorLabel.string)
                            }
                            // Logged-in users go through navigateToXSellOrLogout first;
                            // logoutAndRestart runs in both cases.
                            if (isLoggedIn()) {
                                navigateToXSellOrLogout(true, true)
                            }
                            logoutAndRestart()
                        }
                    }, Utils.getIntegerResource(R.integer.mfa_dialog_duration).toLong())
                } else if (responeValue.startsWith("stopped")) {
                    // Same delayed flow as lockout, but it flags service_stopped and adds no error
                    // text.
                    val handler = Handler()
                    handler.postDelayed({
                        if (AppSession.getDataStore().isLoggedIn || SessionManager.getPreLoginFlag()) {
                            timeoutLoginIntent = Intent(fragmentContext, LoginActivity::class.java)
                            timeoutLoginIntent!!.putExtra("service_stopped", true)
                            if (isLoggedIn()) {
                                navigateToXSellOrLogout(true, true)
                            }
                            logoutAndRestart()
                        }
                    }, Utils.getIntegerResource(R.integer.mfa_dialog_duration).toLong())
                } else if (responeValue.startsWith("userHold")) {
                    // Same delayed flow again, flagging user_on_hold.
                    val handler = Handler()
                    handler.postDelayed({
                        if (AppSession.getDataStore().isLoggedIn || SessionManager.getPreLoginFlag()) {
                            timeoutLoginIntent = Intent(fragmentContext, LoginActivity::class.java)
                            timeoutLoginIntent!!.putExtra("user_on_hold", true)
                            if (isLoggedIn()) {
                                navigateToXSellOrLogout(true, true)
                            }
                            logoutAndRestart()
                        }
                    }, Utils.getIntegerResource(R.integer.mfa_dialog_duration).toLong())
                }
                // Every cma response URL is consumed here, including unknown keywords, which
                // trigger no action.
                return true
            } else if ("mailto".equals(scheme, ignoreCase = true)) {
                // The whole mailto URI goes to the mail helper. If the fragment has no activity,
                // the link is still consumed but no mail is sent.
                ctx?.let { Utils.sendMail(uri.toString(), it) }
                return true
            }

            // Returning false lets the WebView load every other URL itself.
            return false
        }
    }
}
