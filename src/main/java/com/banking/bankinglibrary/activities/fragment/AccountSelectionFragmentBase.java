package com.banking.bankinglibrary.activities.fragment;

import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;

import java.util.List;

/**
 * Base of the purchase-rewards screens that show one of the user's accounts: the account chosen
 * on one rewards screen (selectedPrAccountId) stays chosen on the others.
 */
public abstract class AccountSelectionFragmentBase extends BankingBaseFragment {

    /** Rewards account id of the account the rewards screens show. */
    public static String selectedPrAccountId;

    /** What the screen shows (0: its content). */
    public int screenMode;
    /** Progress of the screen's loading (0: loaded). */
    public int progressState;

    /**
     * The position of the selected account in the list, or 0 (the first account, which then
     * becomes the selected one) when it is not in the list.
     */
    public int selectAccountIndex(List<AccountOfferRedemption> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < accounts.size(); i++) {
            String id = accounts.get(i).getPRAccountId();
            if (id != null && id.equals(selectedPrAccountId)) {
                return i;
            }
        }
        selectedPrAccountId = accounts.get(0).getPRAccountId();
        return 0;
    }

    public void initScreen(int mode) {
        screenMode = mode;
    }

    public void setProgressState(int state) {
        progressState = state;
    }
}
