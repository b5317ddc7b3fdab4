package com.banking.bankinglibrary.activities.fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mcw.MCWError;

/**
 * ATM part of the mobile cash withdrawal screen: what the user does at the ATM while the
 * withdrawal runs, then whether it succeeded or failed.
 */
public class MCWTerminalFragment extends MCWStatusFragment {

    public MCWTerminalFragment() {
        super(R.layout.mcw_terminal_fragment, R.id.mcw_terminal_status);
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
}
