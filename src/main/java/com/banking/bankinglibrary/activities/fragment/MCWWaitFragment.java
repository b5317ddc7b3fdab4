package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.AbstractTabFragment;

/**
 * Progress part of the mobile cash withdrawal screen: which step is running (authenticating,
 * contacting the ATM) while it runs.
 */
public class MCWWaitFragment extends AbstractTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mcw_wait_fragment, container, false);
        return rootView;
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
        if (rootView == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        TextView text = findView(R.id.mcw_wait_text);
        text.setText(messageId);
    }
}
