package com.banking.apigeeconnectionmodule.api;

/** Reads the OAuth2 token of an exchange. */
public interface CursorReader extends OAuthResponseListener {
    void onSuccess(String token);

    @Override
    default void onAccessToken(String accessToken) {
        onSuccess(accessToken);
    }
}
