package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import java.nio.charset.StandardCharsets;

import accounts.notifications.ConfigManager;
import accounts.notifications.MessageOfTheDayManager;
import app.http.HttpResponse;
import app.response.BaseResponseHandler;
import app.response.XmlResponseParser;

/**
 * Fetches the unsecured FI configuration (request type 1023) that the app needs before login. The JSON
 * answer is saved as the unsecured configuration and loaded into the session, and the FI's message
 * of the day kept (MessageOfTheDayManager); errors are XML.
 */
public class UnSecureConfigRequest extends GatewayServiceRequest {

    public UnSecureConfigRequest() {
        setMethodType(REQUEST_METHOD_GET);
        setContentType(CONTENT_TYPE_JSON);
    }

    @Override
    public String getURL() {
        return mStrBaseUrl + Utils.getFormattedString(R.string.unsecured_config_url, Utils.getStringResource(R.string.fiid));
    }

    @Override
    public BaseResponseHandler getResponseHandler(String responseType) {
        return new UnSecureConfigParser();
    }

    static class UnSecureConfigParser extends XmlResponseParser {
        @Override
        public BaseDataContainer parseBody(HttpResponse httpResponse) {
            ConfigManager.saveUnsecuredConfig(new String(httpResponse.getBody(), StandardCharsets.UTF_8));
            ConfigManager.loadUnsecuredConfig();
            MessageOfTheDayManager.updateFromConfiguration();
            return null;
        }
    }
}
