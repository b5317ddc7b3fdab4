/*
 * Builds the auth token request for an alternate login flow. It posts a serialized
 * AuthTokenAlternateInfoObj to the v5 auth token path and parses the reply with MFAParser. Its
 * headers start from the MFABaseRequest set and drop the state-handle header. They add the
 * fingerprint vault's consumer key when fingerprint login is the preferred method, plus the same
 * quick-link and call-sign headers as AuthTokenRequest.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import credentials.keys.CredentialKeysKt;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.MFAParser;
import app.response.BaseResponseHandler;

import accounts.notifications.UnauthorisedLinkRecord;
import accounts.notifications.QuickLinkUtils;
import accounts.notifications.PreferencesHelper;

import security.AppStateCleaner;
import security.FingerprintVault;

public class AuthTokenAlternateRequest extends MFABaseRequest {

	/**
	 * default constructor is declared. ,assigning methodType in list of given params in base class just like GET,DELETE etc
	 */
	public AuthTokenAlternateRequest() {
		// Uses method type code 1, the same as AuthTokenRequest.
		setMethodType(1);
	}

	/**
	 * Overridden method to generate Service request headers and add them.
	 * 
	 * @return Map<String, String> - Map of headers
	 */
	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
			SecureVaultException {

		Map<String, String> headers = super.getRequestHeaders();
		// The state-handle key is removed after the base headers are built, so this request never
		// carries it, whatever the base class set.
		headers.remove(Utils.getStringResource(R.string.intuit_ifs_statehandle));
		// Only the exact stored value fingerprint_login adds the consumer key; any other stored
		// value skips that header.
		if (PreferencesHelper.getString(CredentialKeysKt.getPreferredLoginKey())
				.equals("fingerprint_login")) {
			FingerprintVault fpsFingerprintVault = AppStateCleaner.get(FingerprintVault.class);
			headers.put("di_consumerkey", fpsFingerprintVault.read(CredentialKeysKt.getKeyName()));
		}

		// When a recent unauthorised quick link exists, its landing page and the fixed app id CMA
		// are added.
		if (QuickLinkUtils.hasRecentUnauthorisedLink()) {
			UnauthorisedLinkRecord record = QuickLinkUtils.loadLastUnauthorisedLink();
			headers.put(Utils.getStringResource(R.string.gl_landing_page), record.getLandingPage());
			headers.put(Utils.getStringResource(R.string.gl_appid), "CMA");
		}

		CallSignHelper cSignHelper = CallSignHelper.INSTANCE;
		// The journey id is sent only when call sign is active and its UUID is non-empty.
		if (cSignHelper.isCallSignActive() && !TextUtils.isEmpty(cSignHelper.getUuid())) {
			headers.put(Utils.getStringResource(R.string.ad_journey_id), cSignHelper.getUuid());
		}

		return headers;
	}

	@Override
	public String getURL() {
		// The full URL is logged under the tag AuthTokenRequest; the same string is then built
		// again and returned.
		Utils.logDebug("AuthTokenRequest", mStrBaseUrl + Utils.getFormattedString(R.string.retrieve_auth_token_v5,
				Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid))));
		return mStrBaseUrl + Utils.getFormattedString(R.string.retrieve_auth_token_v5,
				Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
	}

	@Override
	public BaseResponseHandler getResponseHandler(String inResponseStr) {
		// The reply string is ignored; a new MFAParser handles every reply.
		return new MFAParser();
	}

	@Override
	public String getRequestBody() throws Exception {
		// mBaseInfoObj must be an AuthTokenAlternateInfoObj, or the cast throws. The whole object
		// is serialized as the body.
		AuthTokenAlternateInfoObj info = (AuthTokenAlternateInfoObj) mBaseInfoObj;
		return serialize(info);

	}
}
