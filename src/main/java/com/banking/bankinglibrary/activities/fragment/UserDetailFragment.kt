/*
 * Loads a page for one user in a WebView, using single sign-on headers and a cookie. onCreate
 * reads the user from the intent or from saved state, takes the FI base URL from the session's
 * user configuration container, and builds an AuthUrlInfo from them. onCreateView then configures
 * the WebView and loads the URL that AuthUrlInfo builds. Each time the WebView is about to
 * navigate, the client stores a cookie whose name, value and domain come from AuthUrlInfo. The
 * pageLoading flag pairs onRetry at the start of a load with restartFlow at its finish.
 */
package com.banking.bankinglibrary.activities.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.utils.HeaderUtils
import com.banking.bankinglibrary.utils.Utils
import logging.Logger
import app.session.AppSession

class UserDetailFragment : BankingBaseFragment() {
    private var webView: WebView? = null
    private var pageLoading:Boolean = false
    private var cookieManager: CookieManager? = null
    private var urlInfo: AuthUrlInfo? = null
    private var baseUrl: String? = null
    private var user: UserAccessConfiguration.User? = null

    /**
     * Derives the host, the launch URL and the cookie pair from the FI base URL; the base URL must
     * contain a slash, because the host is everything before the first one.
     */
    class AuthUrlInfo {
        private val baseUrl: String?
        val domain: String
        private val path: String
        private val launchUrl: String
        val callBackLookUpKey: String
        val callBackLookUpValue: String


        constructor(mBaseUrl: String?, detailUrl: String, callBackLookUpKey: String, callBackLookUpValue: String) {
            baseUrl = mBaseUrl
            val domainDelim = mBaseUrl!!.indexOf("/")
            // For a base URL of host/fi/, domain is host and path is fi/.
            domain = mBaseUrl.substring(0, domainDelim)
            path = mBaseUrl.substring(domainDelim + 1)
            // Turns /app/launchapp?appcode=X into /app/m?appcode=X; every occurrence of launchapp
            // is replaced.
            launchUrl = detailUrl.replace("launchapp", "m")
            this.callBackLookUpKey = callBackLookUpKey
            this.callBackLookUpValue = callBackLookUpValue
        }

        /**
         * The cookie value is the user's id, or empty when the user or its id is missing.
         */
        constructor(baseUrl: String?, user: UserAccessConfiguration.User?)
                : this(baseUrl, "/app/launchapp?appcode=BBEntitlementsPrintView.Page", "bbViewCustomerId", user?.userId ?: "") {
        }


        /**
         * @return - The url to retrieve the auth code value
         */
        fun buildAuthCodeUrl(): String {
            // Drops the leading slash of the launch URL and joins the parts with no separator, so
            // base host/fi/ gives the https scheme followed by host/fi/app/m?appcode=...
            return StringBuffer().append("https://").append(baseUrl).append(launchUrl.substring(1)).toString()
        }
    }

    /**
     * Produces key=value; domain=host, the form that CookieManager.setCookie takes.
     */
    private fun buildCookieString(): String {
        return StringBuilder().append(urlInfo?.callBackLookUpKey).append("=")
                .append(urlInfo?.callBackLookUpValue).append("; domain=").append(urlInfo?.domain).toString()
    }

    private fun configureWebView() {
        webView?.let {
            it.settings.builtInZoomControls = true
            it.settings.javaScriptEnabled = true
            it.webViewClient = webViewClient
            // Nothing is loaded when onCreate found no base URL, so the WebView stays blank.
            if (baseUrl != null && urlInfo != null) {
                it.loadUrl(urlInfo!!.buildAuthCodeUrl(), HeaderUtils.buildSsoHeaders())
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user is read under the same resource-string key that onSaveInstanceState writes.
        user = if (savedInstanceState == null) {
            intent.getParcelableExtra<UserAccessConfiguration.User>(Utils.getStringResource(R.string.target))
        } else {
            savedInstanceState.getParcelable<UserAccessConfiguration.User>(Utils.getStringResource(R.string.target))
        }
        // The cast requires the session to hold a UserConfigurationDataContainer under that class
        // name.
        baseUrl = (AppSession.getDataStore().getDataContainer(UserConfigurationDataContainer::class.java.name) as UserConfigurationDataContainer).fiBaseUrl
        if(baseUrl != null)
            urlInfo = AuthUrlInfo(baseUrl, user)
        cookieManager = CookieManager.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.user_detail_layout, container, false)
        webView = findViewById(R.id.userDetailWebView) as WebView
        // Relies on onCreate having already set baseUrl and urlInfo.
        configureWebView()
        return rootView
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable(Utils.getStringResource(R.string.target), user)
    }

    private val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.sink.debug("in shouldOverrideUrlLoading(), url: $url")
            // Waits one second before touching the cookie store on each navigation.
            SystemClock.sleep(1000)
            // Only log whether a cookie exists, never its value
            Logger.sink.debug("cookie ------>" + (cookieManager!!.getCookie(url) != null))
            cookieManager!!.setAcceptCookie(true)
            //tell cookie manager to store cookie for domain
            cookieManager!!.setCookie(url, buildCookieString())
            // Defers to the default behaviour, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
            Logger.sink.debug("in onPageStarted, url: $url")

            // The flag makes onRetry run once per load, even when several pages start before one
            // finishes.
            if(!pageLoading){
                pageLoading = true
                onRetry()
            }
            super.onPageStarted(webView, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            Logger.sink.debug("in onPageFinished, url: $url")

            // Clearing the flag lets the next load call onRetry again.
            pageLoading = false
            restartFlow()
            super.onPageFinished(view, url)
        }

    }

}
