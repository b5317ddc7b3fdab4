/*
 * Hosts a web sign-on page in the inherited browser WebView and lets PayrailzWebViewConnect reach
 * the hosting Activity through getCurrentActivity. onActivityCreated must run first: it captures
 * the Activity, creates the connect object with its JavaScript interfaces, enables scripting, and
 * installs a WebViewClient that sends login URLs to a Custom Tab. Activity and permission results
 * are passed to the connect object, and each resume runs a page script again.
 */
package com.banking.bankinglibrary.sso.payrailz

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent

import com.banking.bankinglibrary.activities.fragment.SsoBrowserFragment

import logging.Logger

class PayrailzWebFragment : SsoBrowserFragment(), PayrailzWebViewConnect.ActivityHost {

  val logTag = "PayrailzWebviewFragment"
  private val chooseAccountScript = "javascript:window.Trustly.proceedToChooseAccount();"
  private val ssoParam: String = "ssoType=ssoui"
  val loginPath = "/oauth/login"
  /**
   * Set only in onActivityCreated; the result-forwarding methods read it, so they must not run
   * before that.
   */
  lateinit var payrailzWebViewConnect: PayrailzWebViewConnect

  // Activity captured when the fragment is created and resumed
  var hostActivity: Activity? = null
  /**
   * Exposes the inherited browser WebView through the ActivityHost interface.
   */
  override val webView: WebView
    get() = browser
  override fun getCurrentActivity(): Activity? {
    return hostActivity
  }
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Results reach the connect object first, then the base fragment.
    payrailzWebViewConnect.handleActivityResult(requestCode, resultCode, data)
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    payrailzWebViewConnect.handlePermissionResult(requestCode, permissions, grantResults)
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    hostActivity = super.getActivity()
    // The JavaScript interfaces are attached in the same step that creates the object, before the
    // settings and client below are applied.
    payrailzWebViewConnect =
      PayrailzWebViewConnect(this).also { it.attachJavascriptInterfaces() }
    browser.settings.apply {
      javaScriptEnabled = true
      domStorageEnabled = true
      javaScriptCanOpenWindowsAutomatically = true
    }

    browser.webViewClient = object : WebViewClient() {
      override fun shouldOverrideUrlLoading(
              view: WebView?,
              request: WebResourceRequest
      ): Boolean {

        try {
          val url = request.url.toString()
          if (!url.contains(loginPath)) {
            return false;
          }
          // With a null hostActivity no tab is launched, yet true is still returned below.
          openInCustomTab(hostActivity, url)
        } catch (e: Exception) {
          // A failure is logged, and the WebView then loads the URL itself.
          Logger.debug(logTag, e.message.toString())
          return false
        }
        return true;
      }
    }
  }

  override  fun  onResume() {
    super.onResume()
    // Captured again on each resume, so getCurrentActivity returns the Activity the fragment is
    // attached to now.
    hostActivity = super.getActivity();
    // A javascript: URL runs the script in the loaded page instead of navigating; this happens on
    // every resume, including the first.
    browser.loadUrl(chooseAccountScript);
  }

  /**
   * Builds a default CustomTabsIntent; nothing is launched when context is null.
   */
  private fun openInCustomTab(context: Context?, url: String) {
    val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()
    context?.let { customTabsIntent.launchUrl(it, Uri.parse(url)) }
  }
}
