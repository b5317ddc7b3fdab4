/*
 * Looks up the bill-pay user for the current session through the gateway with method type 2: it
 * adds a cache-control header to the inherited headers and builds its URL from the fiid resource
 * and the session's default product GUID, reading no info object.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.AppSession;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.BaseResponseHandler;
import app.response.BillPayUserHandler;

public class BillsUserIdRequest extends GatewayServiceRequest {

	public BillsUserIdRequest() {
		setMethodType(2);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String, String> requestProperties = super.getRequestHeaders();
		// Map.put replaces any value the superclass stored under the same header name.
		requestProperties.put(Utils.getStringResource(R.string.cache_control), Utils.getStringResource(R.string.no_cache));
		return requestProperties;
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new BillPayUserHandler();
	}

	@Override
	public String getURL() {
		final String url = Utils.getFormattedString(R.string.customer_id_url, Utils.getStringResource(R.string.fiid),
				AppSession.getInstance().getDefaultProductGuid());
		return mStrBaseUrl + url;
	}
}
