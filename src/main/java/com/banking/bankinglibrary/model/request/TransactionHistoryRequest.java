/*
 * Builds the request for one date window of an account's history. The path holds the FI id from
 * resources plus the customer and account ids, the dates become query parameters, and each answer
 * goes to a new TransactionHistoryParser.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.TransactionHistoryInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.TransactionHistoryParser;

/**
 * 1003: one page (a date window) of an account's history from the gateway.
 */
public class TransactionHistoryRequest extends GatewayServiceRequest {

	public TransactionHistoryRequest() {
		setMethodType(2);
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new TransactionHistoryParser();
	}

	@Override
	public String getURL() {
		// The cast throws ClassCastException if the request was given any other bean type.
		TransactionHistoryInfoObj info = (TransactionHistoryInfoObj) mBaseInfoObj;
		String url = Utils.getFormattedString(R.string.transaction_history_url, Utils.getStringResource(R.string.fiid),
				info.getFiCustomerId(), info.getAccountId());
		// appendQueryParameter percent-encodes each value, so reserved characters in a date stay
		// intact in the URL.
		return Uri.parse(mStrBaseUrl + url).buildUpon()
				.appendQueryParameter("startDate", info.getStartDate())
				.appendQueryParameter("endDate", info.getEndDate())
				.toString();
	}
}
