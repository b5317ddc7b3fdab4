/*
 * Single-method component that injects a P2PErrorFragment; P2PErrorBase.generatedComponent returns
 * it as a lambda.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface P2PErrorFragmentComponent {
    void inject(P2PErrorFragment p2pErrorFragment);
}
