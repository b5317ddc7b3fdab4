/*
 * Fetches a deposit slip image through the gateway with method type 2, adding BMA headers to the
 * inherited ones. The path is formatted from the fiid resource, user id, account id and deposit
 * image identifier, and the transaction date and account id type are then added as query
 * parameters.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.DepositSlipImageInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import app.response.BaseResponseHandler;
import app.response.DepositSlipImageResponseParser;

public class DepositSlipImageRequest extends GatewayServiceRequest {

	public DepositSlipImageRequest() {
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
		return new DepositSlipImageResponseParser();
	}

	@Override
	public String getURL() {
		final DepositSlipImageInfoObj depositImageObj = ((DepositSlipImageInfoObj) mBaseInfoObj);

		// The image identifier is a path segment here, always included, rather than an optional
		// query parameter as in the check image request.
		final String url = Utils.getFormattedString(R.string.get_deposit_slip_image_url, Utils.getStringResource(R.string.fiid),
				depositImageObj.getUserId(), depositImageObj.getAccountId(), depositImageObj.getDepositImageIdentifier());

		// Uri.Builder encodes each value and appends parameters in call order, giving
		// ...?transDt=<date>&acctIdType=<type>.
		final Uri.Builder imageUri = Uri.parse(mStrBaseUrl + url).buildUpon();
		imageUri.appendQueryParameter("transDt", depositImageObj.getTransactionDate());
		imageUri.appendQueryParameter("acctIdType", depositImageObj.getAccountIdType());
		return imageUri.toString();
	}
}
