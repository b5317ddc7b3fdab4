package com.banking.apigeeconnectionmodule.api;

/** Hears of an OAuth2 token call: the access token, or the error. */
public interface OAuthResponseListener {
    void onAccessToken(String accessToken);

    void onError(ApigeeConnection.ErrorType errorType);
}
