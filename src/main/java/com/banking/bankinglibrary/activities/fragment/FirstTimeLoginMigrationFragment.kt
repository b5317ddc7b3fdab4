/*
 * Shows a web page for a first-time login and turns the page's JavaScript callback into an
 * activity result. The page URL is built from a configured base URL plus the fiid string resource,
 * the username extra from the launching intent and the supported locale's language.
 * onActivityCreated sets up the WebView, with its client and the "Android" bridge, before it loads
 * the URL. When the page calls the bridge, the JSON it sends is parsed and the activity result is
 * set: RESULT_OK, an authenticated flag, and the password only when authenticated. Then the screen
 * finishes.
 */
package com.banking.bankinglibrary.activities.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FirstTimeLoginMigrationConfiguration
import com.banking.bankinglibrary.utils.Utils
import app.config.FiConfigs
import org.json.JSONException
import org.json.JSONObject

/**
 * This fragment will display a webview that will perform a first time login with informix users.
 */
class FirstTimeLoginMigrationFragment : BankingBaseFragment() {

    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Both views are looked up through the base class's findViewById, so this must run after
        // onCreateView has inflated the layout; the casts throw if either id is missing.
        webView = findViewById(R.id.first_time_login_migration_web_view) as WebView
        progressBar = findViewById(R.id.first_time_login_migration_progress_bar) as ProgressBar

        webView?.apply {
            webViewClient = MigrationWebViewClient()
            webChromeClient = WebChromeClient()
            isScrollbarFadingEnabled = true
            settings?.apply {
                builtInZoomControls = false
                loadsImagesAutomatically = true
                javaScriptEnabled = true
                saveFormData = false
            }
            // Page script reaches the bridge through a global object named "Android". Only methods
            // marked @JavascriptInterface are visible to it.
            addJavascriptInterface(LoginCompleteBridge(), "Android")
        }
    }

    private fun loadMigrationUrl() {
        val config =
            FiConfigs.getConfiguration(FirstTimeLoginMigrationConfiguration::class.java)
        // Example: username "a b&c" is appended as "a%20b%26c", so it cannot split the query
        // string. The fiid and the locale language are appended without encoding.
        val firstTimeLoginMigrationUrl =
                buildString {
                    append(config.firstTimeLoginMigrationUrl)
                    append("?fiid=")
                    append(Utils.getStringResource(R.string.fiid))
                    append("&username=")
                    append(Uri.encode(getActivityIntent().getStringExtra("username")))
                    append("&locale=")
                    append(Utils.getSupportedLocale().language)
                }
        webView?.loadUrl(firstTimeLoginMigrationUrl)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.first_time_login_migration_webview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as? IFSActivityController)?.updateBottomNav(0)
        // setupWebView must come first: it assigns webView, and loadMigrationUrl does nothing
        // while webView is still null.
        setupWebView()
        loadMigrationUrl()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the WebView's back/forward state into the same bundle as the fragment's own
        // state.
        webView?.saveState(outState)
    }

    inner class MigrationWebViewClient : WebViewClient() {

        /**
         * Every navigation is loaded into this same WebView instead of being handed to another
         * app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The progress bar is hidden when any page finishes, and nothing shown here makes it
            // visible again.
            progressBar?.apply {
                visibility = View.GONE
            }
        }
    }

    inner class LoginCompleteBridge {

        @JavascriptInterface
        @Throws(JSONException::class)
        fun onFirstTimeLoginComplete(userInfoJson: String) {
            val detailsJson = JSONObject(userInfoJson)
            val authenticated = detailsJson.getBoolean("authenticated")
            val informixUserPassword = detailsJson.getString("password")
            // Both branches report RESULT_OK. The caller tells success from failure only by the
            // "informix_user_authenticated" extra, and "password" is present only when it is true.
            if (authenticated) {
                activity?.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("password", informixUserPassword)
                    putExtra("informix_user_authenticated", true)
                })
                finishScreen()
            } else {
                activity?.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("informix_user_authenticated", false)
                })
                finishScreen()
            }
        }
    }
}
