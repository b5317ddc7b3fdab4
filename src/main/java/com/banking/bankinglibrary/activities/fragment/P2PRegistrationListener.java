package com.banking.bankinglibrary.activities.fragment;

public interface P2PRegistrationListener {

    void onRegistrationFragment(P2PRegistrationFragment fragment);
}
