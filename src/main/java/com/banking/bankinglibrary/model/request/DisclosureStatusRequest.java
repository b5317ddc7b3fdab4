/*
 * Updates a disclosure status with method type 4: only the disclosure inside the info object is
 * serialized as the body, and the URL is formatted from the info object's FIID and product user
 * GUID rather than from string resources.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.DisclosureStatusInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.DisclosureParser;

public class DisclosureStatusRequest extends GatewayServiceRequest {

	public DisclosureStatusRequest() {
		setMethodType(4);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize(((DisclosureStatusInfoObj) mBaseInfoObj).getDisclosure());
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new DisclosureParser();
	}

	@Override
	public String getURL() {
		final DisclosureStatusInfoObj infoObj = (DisclosureStatusInfoObj) mBaseInfoObj;
		final String url = Utils.getFormattedString(R.string.update_disclosure_url, infoObj.getFIID(), infoObj.getProductUserGUID());
		return mStrBaseUrl + url;
	}
}
