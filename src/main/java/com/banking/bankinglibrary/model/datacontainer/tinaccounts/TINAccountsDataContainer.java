/*
 * Holds the user's business profiles and three independent choices: for the account pages, remote
 * deposits and push notification settings. Each getter returns its own stored choice, or
 * getDefaultTINAccount when that choice is null. The default is the first active profile flagged
 * as default, otherwise the first active one, otherwise null. The active lists are rebuilt on
 * every call. The indexed getters pair the current choice with the list it is picked from.
 */
package com.banking.bankinglibrary.model.datacontainer.tinaccounts;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

import java.util.ArrayList;
import java.util.List;

import accounts.notifications.IndexedItem;

/**
 * The business profiles (TINs) of the user, with the one chosen for the accounts pages, for remote
 * deposits and for push notification settings. Without a choice the default profile (else the
 * first active one) counts as chosen.
 */
public class TINAccountsDataContainer extends BaseDataContainer {

    /**
     * The constructor stores the given list without copying it, so later changes the caller makes
     * to that list show up here; null becomes an empty list.
     */
    private final List<TINAccount> tinAccounts;

    /**
     * Null means no explicit choice. Setting null again restores the default fallback, and the
     * same holds for the two fields below.
     */
    private TINAccount selectedTINAccount;

    private TINAccount selectedTINAccountForRDC;

    private TINAccount selectedTINAccountForPushNotification;

    public TINAccountsDataContainer(List<TINAccount> tinAccounts) {
        this.tinAccounts = tinAccounts != null ? tinAccounts : new ArrayList<>();
    }

    /**
     * A new list on each call, keeping the original order; changing it leaves tinAccounts
     * untouched.
     */
    public List<TINAccount> getActiveTINAccounts() {
        List<TINAccount> active = new ArrayList<>();
        for (TINAccount tinAccount : tinAccounts) {
            if (tinAccount.isActive()) {
                active.add(tinAccount);
            }
        }
        return active;
    }

    public List<TINAccount> getActiveTINAccountsForRDC() {
        return getActiveTINAccounts();
    }

    public List<TINAccount> getActiveTINAccountsForPushNotification() {
        return getActiveTINAccounts();
    }

    /** Profiles recurring transfers can be set up in: business ones, and retail ones that allow transfers. */
    public List<TINAccount> getActiveTINAccountsForSRT() {
        List<TINAccount> result = new ArrayList<>();
        for (TINAccount tinAccount : getActiveTINAccounts()) {
            // Example: a business profile is kept whatever its transfer flag, and a retail profile
            // with transfers disabled is dropped.
            if (!tinAccount.isRetailTin() || tinAccount.isEnableRetailTinTransfers()) {
                result.add(tinAccount);
            }
        }
        return result;
    }

    /**
     * A null guid returns null without scanning. Otherwise the first match in list order wins,
     * inactive profiles included.
     */
    public TINAccount getTINAccountByGuid(String productUserGuid) {
        if (productUserGuid != null) {
            for (TINAccount tinAccount : tinAccounts) {
                if (productUserGuid.equals(tinAccount.getProductUserGuid())) {
                    return tinAccount;
                }
            }
        }
        return null;
    }

    /** The profile that holds this account, or null. */
    public TINAccount findOwnerTIN(Account account) {
        // Returns null for a null account or null identifier. The first profile owning the
        // identifier wins, whether it is active or not.
        if (account != null && account.getAcctIdentifier() != null) {
            for (TINAccount tinAccount : tinAccounts) {
                for (Account owned : tinAccount.getAccounts()) {
                    if (account.getAcctIdentifier().equals(owned.getAcctIdentifier())) {
                        return tinAccount;
                    }
                }
            }
        }
        return null;
    }

    public TINAccount getSelectedTINAccount() {
        // The stored choice is not checked against the active list, so a profile that has since
        // turned inactive is still returned.
        return selectedTINAccount != null ? selectedTINAccount : getDefaultTINAccount();
    }

    public void setSelectedTINAccount(TINAccount tinAccount) {
        selectedTINAccount = tinAccount;
    }

    public TINAccount getSelectedTINAccountForRDC() {
        return selectedTINAccountForRDC != null ? selectedTINAccountForRDC : getDefaultTINAccount();
    }

    public void setSelectedTINAccountForRDC(TINAccount tinAccount) {
        selectedTINAccountForRDC = tinAccount;
    }

    public TINAccount getSelectedTINAccountForPushNotification() {
        return selectedTINAccountForPushNotification != null ? selectedTINAccountForPushNotification
                : getDefaultTINAccount();
    }

    public void setSelectedTINAccountForPushNotification(TINAccount tinAccount) {
        selectedTINAccountForPushNotification = tinAccount;
    }

    /**
     * The item may hold the default fallback, or null when no profile is active.
     */
    public IndexedItem<TINAccount> getSelectedTINAccountIndexed() {
        return new IndexedItem<>(getSelectedTINAccount(), getActiveTINAccounts());
    }

    public IndexedItem<TINAccount> getSelectedTINAccountForRDCIndexed() {
        return new IndexedItem<>(getSelectedTINAccountForRDC(), getActiveTINAccountsForRDC());
    }

    public IndexedItem<TINAccount> getSelectedTINAccountForPushNotificationIndexed() {
        return new IndexedItem<>(getSelectedTINAccountForPushNotification(), getActiveTINAccountsForPushNotification());
    }

    /**
     * Example: active [A, B(default), C] gives B, active [A, C] gives A, and no active profiles
     * gives null. A default-flagged profile that is inactive is never picked.
     */
    private TINAccount getDefaultTINAccount() {
        List<TINAccount> active = getActiveTINAccounts();
        for (TINAccount tinAccount : active) {
            if (tinAccount.isDefaultLocation()) {
                return tinAccount;
            }
        }
        return active.isEmpty() ? null : active.get(0);
    }
}
