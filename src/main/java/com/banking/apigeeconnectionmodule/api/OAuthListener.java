/*
 * Receives the OAuth2 access token as onToken; onAccessToken forwards it unchanged.
 */
package com.banking.apigeeconnectionmodule.api;

public interface OAuthListener extends OAuthResponseListener {
    void onToken(String token);

    @Override
    default void onAccessToken(String accessToken) {
        onToken(accessToken);
    }
}
