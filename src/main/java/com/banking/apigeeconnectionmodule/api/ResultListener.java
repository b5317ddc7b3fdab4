/*
 * Turns an upload's onComplete into onSuccess; errors still reach onError.
 */
package com.banking.apigeeconnectionmodule.api;

public interface ResultListener extends BinaryResponseListener {
    void onSuccess();

    @Override
    default void onComplete() {
        onSuccess();
    }
}
