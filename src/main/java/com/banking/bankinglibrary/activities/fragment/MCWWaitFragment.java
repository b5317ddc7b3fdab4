package com.banking.bankinglibrary.activities.fragment;

import android.view.View;

import com.banking.bankinglibrary.R;

/**
 * Progress part of the mobile cash withdrawal screen: which step is running (authenticating,
 * contacting the ATM) while it runs.
 */
public class MCWWaitFragment extends MCWStatusFragment {

    public MCWWaitFragment() {
        super(R.layout.mcw_wait_fragment, R.id.mcw_wait_text);
    }

    public void showAuthenticating() {
        showStep(R.string.mcw_please_wait_authenticate);
    }

    public void showInitiating() {
        showStep(R.string.mcw_please_wait_initiate);
    }

    /** The steps are over: the progress goes away. */
    public void hideProgress() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void showStep(int messageId) {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            showStatus(messageId);
        }
    }
}
