package com.banking.bankinglibrary.activities.fragment;

/**
 * Injection entry used by P2PRegistrationBase.inject(), which casts the resolved fragment to
 * P2PRegistrationFragment.
 */
public interface P2PRegistrationComponent {
    void inject(P2PRegistrationFragment p2pRegistrationFragment);
}
