/*
 * Posts a log entry to the gateway with method type code 1 and uses the serialized
 * GlobalLogInfoObj as the body. The URL takes the app's FIID resource and the session's default
 * product guid rather than values from the info object, so AppSession must already hold that guid.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.ErrorLoggingParser;
import app.session.AppSession;

public class GlobalLogRequest extends GatewayServiceRequest{

    public GlobalLogRequest() {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception {
        return serialize((GlobalLogInfoObj) mBaseInfoObj);
    }

    @Override
    public String getURL() {
        String url = Utils.getFormattedString(R.string.global_logging_url,
                Utils.getStringResource(R.string.fiid),
                AppSession.getInstance().getDefaultProductGuid());

        return mStrBaseUrl + url;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new ErrorLoggingParser();
    }
}
