/*
 * Callback interface through which an implementer receives a CheckDepositConfirmationFragment
 * instance.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface CheckDepositConfirmationListener {

    void onConfirmationFragment(CheckDepositConfirmationFragment fragment);
}
