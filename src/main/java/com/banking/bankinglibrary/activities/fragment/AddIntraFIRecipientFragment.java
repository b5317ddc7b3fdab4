package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.HeaderUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.AppPropertyException;

import app.session.AppSession;

import events.AddRecipientResultEvent;

import java.util.Map;

/**
 * Displays a web view for the user to add a new intraFI recipient. When no add recipient url is available,
 * a failure event is posted.
 *
 */
public class AddIntraFIRecipientFragment extends BankingBaseFragment {
	public class AddRecipientWebViewClient extends WebViewClient {

		public AddRecipientWebViewClient() {

		}

		/**
		 * new Handler() binds to the calling thread's looper, so this has to be called on a looper
		 * thread such as the UI thread that runs WebViewClient callbacks. The delay comes from
		 * mfa_dialog_duration.
		 */
		public final void relaunchLoginWithFlag(final String flag) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Login state is checked when the delay ends, so nothing happens if the user
					// has logged out in the meantime.
					if (AppSession.getInstance().isLoggedIn() || LoginFragmentBase.getPreLoginFlag()) {
						// The flag, for example too_many_attempts, is set to true on the login
						// intent that logoutAndRestart will use.
						timeoutLoginIntent = new Intent(context, LoginActivity.class);
						timeoutLoginIntent.putExtra(flag, true);
						if (isLoggedIn()) {
							// The cross-sell or logout step runs only for a logged-in user;
							// logoutAndRestart runs in both cases.
							navigateToXSellOrLogout(true, true);
						}
						logoutAndRestart();
					}
				}
			}, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			CookieSyncManager.getInstance().sync();
			Utils.logDebug("WebViewClientImpl", "onPageFinished: " + url);
			hideProgress(102);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Utils.logDebug("WebViewClientImpl", "onPageStarted: " + url);
			showProgress(102);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Utils.logDebug("WebViewClientImpl", "onReceivedError => " + description);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The default WebViewClient handling cancels the load on an SSL error; only a debug
			// log is added.
			super.onReceivedSslError(view, handler, error);
			Utils.logDebug("WebViewClientImpl", "onReceivedSslError - Cert Warning: " + error.toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Utils.logDebug("WebViewClientImpl", "shouldOverrideUrlLoading: " + url);
			//success uri success=true&id=1
			if(!TextUtils.isEmpty(url)) {
				String delimiter = "[?=&]";
				String[] tokens = TextUtils.split(url, delimiter);
				if(tokens.length > 0 && "cma://addRecipient".equalsIgnoreCase(tokens[0])) {
					// Length is checked before indexing, so a link with fewer than five tokens
					// posts a failure instead of throwing; extra tokens are ignored.
					if(5 <= tokens.length &&  "success".equalsIgnoreCase(tokens[1]) && "true".equalsIgnoreCase(tokens[2])) {
						if("id".equalsIgnoreCase(tokens[3]) && !TextUtils.isEmpty(tokens[4])) {
							String id = tokens[4];
							Utils.logDebug("WebViewClientImpl", "New recipient id: " + id);
							// post the id of the new recipient
							Utils.getSharedEventBus().post(new AddRecipientResultEvent(true, id));
						} else {
							Utils.logDebug("WebViewClientImpl", "Missing the id in the success response.");
							Utils.getSharedEventBus().post(new AddRecipientResultEvent(false, null));
						}
					} else {
						Utils.logDebug("WebViewClientImpl", "Malformed add recipient response url.");
						Utils.getSharedEventBus().post(new AddRecipientResultEvent(false, null));
					}
					return true;
				}
			}


			try {
				// Handle lockout, stopped and hold responses of the add recipient web flow.
				if (url.startsWith("cma://?response=")) {
					String timeoutParam = url.substring(16);
					if (timeoutParam.startsWith("lockout")) {
						relaunchLoginWithFlag("too_many_attempts");
					} else if (timeoutParam.startsWith("stopped")) {
						relaunchLoginWithFlag("service_stopped");
					} else if (timeoutParam.startsWith("userHold")) {
						relaunchLoginWithFlag("user_on_hold");
					}
					// Unrecognized response words are consumed too, and nothing happens.
					return true;
				}
			} catch(Throwable t) {
				// Any exception here lets the WebView load the URL itself.
				return false;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHeaderMode(0);

		final WebView webView = findView(R.id.add_recipient_view);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		// Passing false clears only the in-memory cache, so files on disk are kept.
		webView.clearCache(false);

		// Stays null if building the headers fails, and a failure event is then posted instead of loading the page.
		Map<String, String> authHeaders = null;
		try {
			// Both failures below post a failed event and return before the WebView is configured
			// or loaded.
			authHeaders = HeaderUtils.buildBasicSsoHeaders();
		} catch (GWSecurityException e) {
			Utils.logDebug("AddIntraFIRecipientFragment", "Auth header exception: " + e.getMessage());
			Utils.getSharedEventBus().post(new AddRecipientResultEvent(false, null));
			return;
		} catch (AppPropertyException e) {
			Utils.logDebug("AddIntraFIRecipientFragment", "User Agent header exception: " + e.getMessage());
			Utils.getSharedEventBus().post(new AddRecipientResultEvent(false, null));
			return;
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		// Neither form data nor passwords are saved by the WebView.
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);

		// Cookies from the add-recipient page are accepted so the web session can continue across
		// its pages.
		CookieManager.getInstance().setAcceptCookie(true);

		webView.setWebViewClient(new AddRecipientWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		String url = IntraFIRecipientsUtils.INSTANCE.getIntraFIAddRecipientURL();
		if(!TextUtils.isEmpty(url)){
			Utils.logDebug("Add Recipient URL ", url);
			// The auth headers are attached to this first request only; later requests from the
			// page do not get them.
			webView.loadUrl(url, authHeaders);
		} else {
			// no add recipient url: report the failure
			Utils.getSharedEventBus().post(new AddRecipientResultEvent(false, null));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with attachToRoot false, leaving the fragment manager to attach the view.
		rootView = inflater.inflate(R.layout.add_intra_fi_recipient_layout, container, false);
		return rootView;
	}

}
