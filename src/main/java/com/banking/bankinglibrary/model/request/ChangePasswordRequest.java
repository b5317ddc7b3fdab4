/*
 * Sends a password change through the MFA request base with method type 1. The
 * ChangePasswordInfoObj is serialized as the body, the inherited headers may gain a journey id
 * when CallSign is active, and the reply is parsed by ErrorCodeParser.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.BaseResponseHandler;
import app.response.ErrorCodeParser;

public class ChangePasswordRequest extends MFABaseRequest {

	/**
	 * Default Constructor
	 */
	public ChangePasswordRequest() {
		setMethodType(1);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize((ChangePasswordInfoObj) mBaseInfoObj);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String, String> requestHeaders = super.getRequestHeaders();

		CallSignHelper callSign = CallSignHelper.INSTANCE;
		// TextUtils.isEmpty covers both null and empty, so the header is added only for an active
		// CallSign with a real uuid; otherwise the inherited headers go out unchanged.
		if (callSign.isCallSignActive() && !TextUtils.isEmpty(callSign.getUuid())) {
			requestHeaders.put(Utils.getStringResource(R.string.ad_journey_id), callSign.getUuid());
		}
		return requestHeaders;
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new ErrorCodeParser();
	}

	@Override
	public String getURL() {
		return mStrBaseUrl
				+ Utils.getFormattedString(R.string.auth_changePinPassword, Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
	}
}
