package com.banking.bankinglibrary.activities.fragment;

/**
 * Injection entry used by P2PFragmentBase.inject(), which casts the resolved fragment to P2PFragment.
 */
public interface P2PFragmentComponent {
    void inject(P2PFragment p2pFragment);
}
