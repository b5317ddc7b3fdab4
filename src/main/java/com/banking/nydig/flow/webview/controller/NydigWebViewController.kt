package com.banking.nydig.flow.webview.controller

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a link from the crypto screens' texts in the app, inside a web view.
 */
class NydigWebViewController : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra(KEY_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val KEY_URL = "URL"
    }
}
