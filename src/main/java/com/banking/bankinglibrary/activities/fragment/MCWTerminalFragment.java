package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.mcw.MCWError;

/**
 * ATM part of the mobile cash withdrawal screen: what the user does at the ATM while the
 * withdrawal runs, then whether it succeeded or failed.
 */
public class MCWTerminalFragment extends AbstractTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mcw_terminal_fragment, container, false);
        return rootView;
    }

    public void showWaiting() {
        showStatus(R.string.mcw_terminal_waiting);
    }

    public void showSuccess() {
        showStatus(R.string.mcw_terminal_success);
    }

    /** The withdrawal failed; the screen's buttons offer what to do for this error. */
    public void showError(MCWError error) {
        showStatus(R.string.mcw_terminal_error);
    }

    private void showStatus(int messageId) {
        TextView status = findView(R.id.mcw_terminal_status);
        if (status != null) {
            status.setText(messageId);
        }
    }
}
