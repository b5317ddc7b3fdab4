package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import credentials.keys.CredentialKeysKt;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import theme.ThemeColors;

import accounts.notifications.AesCrypto;
import accounts.notifications.AppIdentity;
import accounts.notifications.BrandingImageStore;
import accounts.notifications.DialogUtils;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;

/**
 * Adaptive Conversion Fragment
 */
public class AdaptiveConversionFragment extends LoginFragmentBase {

	private static final String TAG = "AdaptiveConversion";

	/**
	 * This text is 32 characters long, and shouldOverrideUrlLoading cuts exactly 32 characters off
	 * to read the command, so the offset must change with it.
	 */
	private static final String SSOPASSTHROUGH_PREFIX = "https://usp-adaptive-conversion/";
	/**
	 * This text is 30 characters long, which is the offset shouldOverrideUrlLoading uses to strip
	 * it before reading success or timeout.
	 */
	private static final String SSO_CALLBACK_PREFIX = "cma://usp-adaptive-conversion/";

	/**
	 * Assigned in setupWebView; loadAdaptiveConversion, onSaveInstanceState and onDestroy all use
	 * it and need that to have run.
	 */
	public WebView ssoWebView;

	/**
	 * Holds the last tel: link so onRequestPermissionsResult can still place the call after the
	 * permission dialog closes.
	 */
	public String phoneNumber;

	public AdaptiveConversionFragment() {
		userId = "";
		password = "";
		// Empty strings rather than null, so the TextUtils.isEmpty check in loadAdaptiveConversion
		// sees no URL until one is found.
		adaptiveUrl = "";
	}

	/**
	 * Keeps the encrypted userId in this.userId and the password as given. A SecurityException
	 * skips the first login request.
	 */
	public final void handleSsoSuccess(String userId, String password) {
		
		try {
			// If encryption or the request throws, the catch block hides this same progress id
			// 102.
			showProgress(102);
			if (AppSession.getInstance().isClearKeysSet()) {
				// store the cleartext userId in secure settings
				AesCrypto.storeEncrypted(CredentialKeysKt.getUsernameKey(), userId);
			} 
			// encrypted userId
			this.userId = AesCrypto.encrypt(userId);

			this.password = password;

			// The request gets the encrypted id and the plain password exactly as they were just
			// stored in the fields.
			sendRequest(BrandingImageStore.createLoginRequest(context, getSessionToken(), this.userId, this.password));
			
		} catch (com.di.mobilesdk.exceptions.SecurityException e) {
			hideProgress(102);
			showErrorMessage(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
		}
	}

	/**
	 * Reads the MFA container from the session and needs it and its MFA type to be non-null.
	 * Example: type SECONDARY_AUTHENTICATION with status SECONDARY_AUTHENTICATION_REQUIRED and two
	 * display numbers opens MFAConfirmIdActivity; the same status with an empty list opens
	 * MFAAddChannelActivity; ACCEPTED or OK restarts login; any other type only clears the
	 * credentials.
	 */
	public final void handleMfaStatus() {
		MFADataContainer mfaDataContainer = (MFADataContainer) AppSession
				.getInstance().getDataContainer(MFADataContainer.class.getName());

		String mfaStatus;
		if (mfaDataContainer.getMFAType().equalsIgnoreCase(
				"SECONDARY_AUTHENTICATION")) {
			// MFA Secondary is required
			// First set preference for "Remember this device"
			PreferencesHelper.putBoolean("rememberDevice", true);

			mfaStatus = mfaDataContainer.getMFAStatus();
			if (mfaStatus
					.equalsIgnoreCase("SECONDARY_AUTHENTICATION_REQUIRED")) {
				clearPendingState();
                            // A null or empty list of numbers to display means there is no channel
                            // to confirm, so the add-channel screen is opened instead.
                            if(mfaDataContainer.getDisplayNumberList() != null && mfaDataContainer.getDisplayNumberList()
                                    .size() > 0) {
                                Intent intent = new Intent(context, MFAConfirmIdActivity.class);

                                // Start the intent
                                launchActivity(intent, false);
                            }else {
                                Intent intent = new Intent(context, MFAAddChannelActivity.class);
                                launchActivity(intent, true);
                                }
			} else if (mfaStatus
					.equalsIgnoreCase("ACCEPTED")
					|| mfaStatus
							.equalsIgnoreCase("OK")) {
				// ACCEPTED and OK are compared case-insensitively and lead to the same restart.
				restartLogin();
			}
		}

		// Reached for every MFA type and status, so the credentials kept since handleSsoSuccess
		// are dropped once MFA handling ends.
		userId = null;
		password = null;
	}

	// initialize the WebView
	@SuppressLint("SetJavaScriptEnabled")
	public final void setupWebView() {
		// findView needs the inflated rootView, so this method runs from onActivityCreated, after
		// onCreateView.
		ssoWebView = findView(R.id.sso_browser);
		ssoWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		ssoWebView.setScrollbarFadingEnabled(true);
		WebSettings webSettings = ssoWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);

		// The WebView must not save the password.
		webSettings.setSavePassword(false);

		ssoWebView.setWebViewClient(new SsoWebViewClient());
		// The view is shown only after loadAdaptiveConversion has posted the form data.
		ssoWebView.setVisibility(View.GONE);
	}

	/**
	 * With saved state the WebView restores its own page and history and nothing is posted;
	 * otherwise the URL comes from Utils and a post happens only when that URL is non-empty.
	 */
	public final void loadAdaptiveConversion(Bundle aInstanceSavedState) {
		if (aInstanceSavedState != null)
			ssoWebView.restoreState(aInstanceSavedState);
		else {
			// A null URL leaves adaptiveUrl as it was, the empty string on first use, which skips
			// the post.
			URL url = Utils.getAdaptiveConversionUrl();
			if (url != null) {
				adaptiveUrl = url.toString();
			}
			Utils.logDebug(TAG, "Adaptive Conversion Url :  " + adaptiveUrl);
			if (!TextUtils.isEmpty(adaptiveUrl)) {
				ssoWebView.setWebViewClient(new SsoWebViewClient());

				// The device token is kept encrypted in the session, so it is decrypted before it
				// goes into the form.
				userId = AppSession.getInstance().getDeviceToken();
				userId = AesCrypto.decrypt(userId);
				password = AppSession.getInstance().getSessionAlias();
				// all parameters are posted URL encoded
				try {
					// After this, userId and password stay URL-encoded in the fields; the
					// pass-through and empty-password callbacks decode them again. Example: a@b
					// becomes a%40b.
					userId = URLEncoder.encode(userId, "UTF-8");
					password = URLEncoder.encode(password, "UTF-8");
					// Only userid and password are encoded; appId and the language name (given in
					// English, for example French for a French locale) are appended as they are.
					String postData = "userid=" + userId + "&password=" + password + 
					"&appId=" + AppIdentity.getAppName() +
					"&overrideLanguage=" + Utils.getSupportedLocale().getDisplayLanguage(Locale.US);
					// The body is sent as UTF-8 bytes, matching the UTF-8 used by URLEncoder
					// above.
					ssoWebView.postUrl(adaptiveUrl, postData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
					ssoWebView.setVisibility(View.VISIBLE);
				} catch (UnsupportedEncodingException ex) {
				}
			}
		}
	}

	public final void returnToLogin() {
		// Clears the session before opening login, then finishes the host activity so this page is
		// not left on the back stack.
		clearSessionState();
		startActivity(new Intent(context, LoginActivity.class));
		finishActivity();
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch, so its OK button, which calls
	 * returnToLogin, is the only way out.
	 */
	public final void showErrorDialog(String errorMessage) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
    		builder.setMessage(errorMessage)
    		.setTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
            .setPositiveButton(R.string.AlertButton_OK,
                               new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                        int whichButton) {
				    returnToLogin();
				}
			    });

	    Dialog dialog = builder.create();
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}

	@Override
	public void handleServiceMessage(Message msg) {
		// Runs for every message before any branch, including those passed on to the superclass.
		clearPendingState();

		// errors of the adaptive conversion request are handled here
		if (msg.arg2 == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN) {

			String alertMessage = Utils.getStringResource(R.string.ER25002);
			// Only arg1 2008 reads the error container; any other value shows the generic ER25002
			// text.
			if (msg.arg1 == 2008) {
				ErrorDataContainer ec = AppSession
					.getInstance().getError(msg.arg2);
				// Type and code fall back to empty strings when the container or its values are
				// missing, which falls through to the generic message.
				String errType = "";
				String errCode = "";
				if (ec != null && ec.getErrorType() != null)
					errType = ec.getErrorType().toUpperCase();
				if (ec != null && ec.getErrorCode() != null)
					errCode = ec.getErrorCode().toUpperCase();

				switch (errType) {
				case "USER_ERROR":
					if (errCode.equalsIgnoreCase(Utils
						.getStringResource(R.string.legacy_user_error_code))) {
						// A legacy-user code reposts the form with a fresh device token and alias
						// instead of showing a dialog.
						loadAdaptiveConversion(null);
						return;
                    } else if (errCode.equalsIgnoreCase(Utils
                        .getStringResource(R.string.no_phone_destinations_error_code))) {
                        // Any other USER_ERROR code keeps the generic message.
                        alertMessage = Utils
                            .getStringResource(R.string.no_phone_destinations_error_message);
                    }
				break;
				}
			}

			// The dialog's OK leads back to LoginActivity through returnToLogin.
			showErrorDialog(alertMessage);
			return;
		}

		super.handleServiceMessage(msg);
	}

	@Override
	public void handleSessionTimeout() {
		// Acts only for request type 1025; any other request type is ignored.
		if (AppSession.getInstance().getRequestType() == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN) {
			try {
				// isResponseValid is given the session token and the credentials handleSsoSuccess
				// stored; a false result or a SecurityException shows the backend error instead of
				// continuing to MFA.
				if (!BrandingImageStore.isResponseValid(getSessionToken(), userId, password)) {
					showErrorMessage(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
				} else {
					handleMfaStatus();
				}
			} catch (com.di.mobilesdk.exceptions.SecurityException se) {
				showErrorMessage(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle aInstanceSavedState) {
		super.onActivityCreated(aInstanceSavedState);
		RelativeLayout header = findView(R.id.sso_browser_action_bar);
		// The header is recoloured only if the layout has it and a branding image is stored.
		if (header != null && !BrandingImageStore.getImage().isEmpty()) {
			header.setBackgroundColor(ThemeColors.getHeaderColor());
		}

		// Setup must come first because loadAdaptiveConversion uses ssoWebView straight away.
		setupWebView();
		loadAdaptiveConversion(aInstanceSavedState);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle aInstanceSavedState) {
		// Inflated with no parent, using the factory-wrapped inflater from the base class.
		rootView = inflaterWithFactory(inflater).inflate(R.layout.adaptive_conversion_layout, null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Needs ssoWebView from setupWebView; child views are removed before the WebView itself is
		// destroyed.
		ssoWebView.removeAllViews();
		ssoWebView.destroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		// Request code 5 matches the one passed by the tel: branch of SsoWebViewClient; the
		// pending flag is cleared whatever the result.
		if (requestCode == 5) {
			PermissionUtils.setPermissionRequestPending(false);
			if (PermissionUtils.allGranted(results)) {
				Utils.callPhone(phoneNumber);
			} else {
				PermissionUtils.showPermissionDeniedDialog(getActivity(),
                                                           R.string.phonecall_permission_explanation_title,
                                                           R.string.error_phonecall_permission_denied);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the WebView state into the same bundle that loadAdaptiveConversion later restores
		// from.
		ssoWebView.saveState(outState);
	}

	@Override
	public boolean handleKeyDown(int keyCode, final KeyEvent event) {
		final int eventCode = event.getKeyCode();
		// Back opens LoginActivity without finishing this screen and consumes the event; other
		// keys go to the base class.
		if (eventCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(context, LoginActivity.class));
			return true;
		} else {
			return super.handleKeyDown(keyCode, event);
		}
	}

    public String adaptiveUrl;
	public String userId;
	public String password;

	public class SsoWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Syncs cookies set by the page before the progress indicator is hidden.
			CookieSyncManager.getInstance().sync();
			Utils.logDebug(TAG, "onPageFinished " + url);
			hideProgress(102);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Utils.logDebug(TAG, "onPageStarted " + url);
			// Uses the same progress id 102 that onPageFinished and handleSsoSuccess hide.
			showProgress(102);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            // The dialog's button opens LoginActivity and finishes the host activity, so a
	            // certificate error always ends this flow.
	            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finishActivity();
			}
		    };
		    DialogUtils.showAlertWithListener(getActivity(), R.string.AlertTitle_Sorry,
		                                      R.string.AlertMessage_SSOCertError, listener);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				if (PlatformUtils.hasTelephony()) {
					// The whole link is kept, scheme included, so a link such as tel:123 is stored
					// as tel:123.
					AdaptiveConversionFragment.this.phoneNumber = Uri.parse(url).toString();
					if (!PermissionUtils.isPermissionRequestPending() &&
						PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE)) {
						PermissionUtils.requestPermissionFromFragment(AdaptiveConversionFragment.this,
                                                                              Manifest.permission.CALL_PHONE,
                                                                              5);
					} else {
						Utils.callPhone(AdaptiveConversionFragment.this.phoneNumber);
					}
				}
				// tel: links are always consumed, even on devices without telephony, where nothing
				// happens.
				return true;
			} else if (url.startsWith(SSO_CALLBACK_PREFIX)) {
				String timeoutParam = url.substring(30);
				if (timeoutParam.startsWith("success")) {
					String paramSection = timeoutParam.substring(8);
					try {
						// the first string contains the userId
						// the second string contains the password; if its length is 0,
						// the password that was posted to the page is used
						String params[] = paramSection.split("&", -1);
						if (params[1].length() == 0) {
							params[0] = URLDecoder.decode(params[0], "UTF-8");
							// loadAdaptiveConversion keeps the posted password URL-encoded.
							params[1] = URLDecoder.decode(AdaptiveConversionFragment.this.password, "UTF-8");
						} else {
							params[0] = URLDecoder.decode(params[0], "UTF-8");
							params[1] = URLDecoder.decode(params[1], "UTF-8");
						}
						handleSsoSuccess(params[0], params[1]);
					} catch (UnsupportedEncodingException ex) {
					}
				} else if (timeoutParam.equalsIgnoreCase("timeout")) {
					AppSession.getInstance().cancelDownloads();
					clearSessionState();
				}
				return true;
			} else if (url.startsWith(SSOPASSTHROUGH_PREFIX)) {
				String urlTrimmed = url.substring(32);
				// Matches only the exact word, ignoring case; any other text after the prefix is
				// consumed and ignored.
				if (urlTrimmed.equalsIgnoreCase("passThrough")) {
					// loadAdaptiveConversion left the fields URL-encoded.
					try {
						// Decodes the fields that loadAdaptiveConversion filled, so the
						// pass-through logs in with the same device token and alias that were
						// posted.
						handleSsoSuccess(URLDecoder.decode(userId, "UTF-8"), URLDecoder.decode(password, "UTF-8"));
					} catch (UnsupportedEncodingException ex) {
					}
				}
				return true;
			}
			// Any other URL is loaded by the WebView itself.
			return false;
		}
	}

}
