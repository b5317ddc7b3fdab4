/*
 * Creates or updates the e-sign disclosure for a customer. getRequestBody wraps the
 * ESignDisclosureInfoObj in the nested Disclosures and DisclosureObj XML classes, and getURL both
 * picks the method type (4 for an existing disclosure, 1 otherwise) and formats the path from the
 * FIID and FI customer id.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.ESignDisclosureInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.ErrorCodeParser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

public class ESignDisclosureRequest extends GatewayServiceRequest {

	@Override
	public String getRequestBody() throws Exception {
		final ESignDisclosureInfoObj infoObj = (ESignDisclosureInfoObj) mBaseInfoObj;
		return serialize(new Disclosures(infoObj));
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new ErrorCodeParser();
	}

	@Override
	public String getURL() {
		final ESignDisclosureInfoObj infoObj = (ESignDisclosureInfoObj) mBaseInfoObj;
		// The method type is set only here, so getURL must be called before the method type is
		// read.
		if (infoObj.isExistingDisclosure()) {
			setMethodType(4);
		}
		else {
			setMethodType(1);
		}
		final String url = Utils.getFormattedString(R.string.update_esign_disclosure_url, infoObj.getFIID(),
				infoObj.getFICustomerId());
		return mStrBaseUrl + url;
	}

	/**
	 * Simple XML maps the fields below to child elements; strict = false lets unknown elements be
	 * ignored when reading, and required = false lets a null field be left out.
	 */
	@Root(name = "disclosure", strict = false)
	public static class DisclosureObj {

		@Element(name = "fiId", required = false)
		private String mFIID;

		@Element(name = "type", required = false)
		private String mType;

		@Element(name = "updateDate", required = false)
		private String mUpdatedDate;

		@Element(name = "status", required = false)
		private String mStatus;

		private DisclosureObj(final String fiid, final boolean hasAccepted, final String type, final String updatedDate) {
			mFIID = fiid;
			mType = type;
			mUpdatedDate = updatedDate;
			// Acceptance is written as the text Y or N rather than as a boolean element.
			mStatus = (hasAccepted) ? "Y" : "N";
		}
	}

	@Root(name = "Disclosures", strict = false)
	@Namespace(reference = "http://schema.banking.example/domain/banking/fiCustomer/v2")
	public static class Disclosures extends BaseInfoObj {

		@Element(name = "disclosure")
		private DisclosureObj disclosureObj;

		private Disclosures(final ESignDisclosureInfoObj info) {
			disclosureObj = new DisclosureObj(info.getFIID(), info.hasAccepted(), info.getDisclosureType(), info.getUpdatedDate());
		}
	}
}
