// Stand-in for the Sensibill receipts SDK's TokenProvider (vendor SDK that no registry serves): the app hands the SDK its user's
// access tokens.
package com.getsensibill.tokenprovider;

public interface TokenProvider {
  void provideTokenReplacement(String token, String userIdentifier, OnTokenProviderListener listener);

  /** Told the token the app obtained, or why it could not. */
  interface OnTokenProviderListener {
    void onTokenProvided(String token);

    void onFailed(String error);
  }
}
