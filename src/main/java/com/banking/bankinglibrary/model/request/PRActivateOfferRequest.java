/*
 * Activates an offer on an account with method type 4 and an empty body, reading the reply through
 * ErrorCodeParser.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.ErrorCodeParser;
import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.PRActivateOfferInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class PRActivateOfferRequest  extends GatewayServiceRequest
{
	public PRActivateOfferRequest()
	{
		super();
		setMethodType(4);
	}
	@Override
	public String getRequestBody() {
		return "";
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseStr) {
		return new ErrorCodeParser();
	}

	@Override
	public String getURL()
	{
		PRActivateOfferInfoObj c = (PRActivateOfferInfoObj) mBaseInfoObj;

		// The fiid is used as read, without the normalizeDiPrefix step the OOB requests apply. The
		// second argument comes from the AppSession default product guid, not from the info
		// object.
		String path = Utils.getFormattedString(R.string.pr_activateoffer_url,
				Utils.getStringResource(R.string.fiid),
				AppSession.getInstance().getDefaultProductGuid(),
				c.getAccountId(),
				c.getOfferId()
		);

		String url = mStrBaseUrl + path;
		return url;
	}
}
