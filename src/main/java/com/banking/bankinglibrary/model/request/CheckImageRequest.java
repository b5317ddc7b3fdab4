/*
 * Fetches a check image through the gateway with method type 2. Headers are the inherited ones
 * plus those from addBMAHeaders, and the URL is a path formatted from the fiid resource, user id
 * and account id, followed by query parameters taken from the CheckImageInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.CheckImageInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.BaseResponseHandler;
import app.response.CheckImageParser;

public class CheckImageRequest extends GatewayServiceRequest {

	public CheckImageRequest() {
		setMethodType(2);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String, String> requestProperties = super.getRequestHeaders();
		addBMAHeaders(requestProperties);
		return requestProperties;
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new CheckImageParser();
	}

	@Override
	public String getURL() {
		final CheckImageInfoObj checkImageObj = ((CheckImageInfoObj) mBaseInfoObj);

		final String url = Utils.getFormattedString(R.string.get_check_image_url,
				Utils.getStringResource(R.string.fiid),
				checkImageObj.getUserId(), checkImageObj.getAccountId());

		// Uri.Builder percent-encodes each appended value, so ids and dates need no manual
		// escaping.
		final Uri.Builder imageUri = Uri.parse(mStrBaseUrl + url).buildUpon();
		// The image identifier is optional and omitted when null; the three parameters below are
		// always appended after it, in this order.
		if (checkImageObj.getCheckImageIdentifier() != null) {
			imageUri.appendQueryParameter("checkImgIdentifier", checkImageObj.getCheckImageIdentifier());
		}
		imageUri.appendQueryParameter("transDt", checkImageObj.getTransactionDate());
		imageUri.appendQueryParameter("chkNum", checkImageObj.getCheckNumber());
		imageUri.appendQueryParameter("acctIdType", checkImageObj.getAccoutIdType());
		return imageUri.toString();
	}
}
