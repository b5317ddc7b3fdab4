package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.common.Account;

import accounts.notifications.PreferencesHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts of an FI customer, sorted by category for display.
 */
@Root(name = "accounts", strict = false)
public class AccountDetailsDataContainer extends BaseDataContainer {

    @ElementList(entry = "account", inline = true, required = false)
    private List<Account> list = new ArrayList<>();

    @Element(name = "fiAccountOwnerId", required = false)
    private String fiAccountOwnerId;

    private boolean invalidated;

    /** The accounts grouped by category (in first-seen order), each group led by a header row. */
    public List<Account> getSortedList() {
        Map<String, List<Account>> groups = new LinkedHashMap<>();
        for (Account account : list) {
            String category = account.getCategory() != null ? account.getCategory() : "";
            List<Account> group = groups.get(category);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(category, group);
            }
            group.add(account);
        }
        List<Account> sorted = new ArrayList<>();
        for (Map.Entry<String, List<Account>> group : groups.entrySet()) {
            sorted.add(Account.header(group.getKey()));
            sorted.addAll(group.getValue());
        }
        return sorted;
    }

    /** Marks the accounts as stale (to be loaded again) or fresh. */
    public void invalidate(boolean invalidated) {
        this.invalidated = invalidated;
    }

    /** Stale too while "updateAcc" is set (a transfer moved money); the accounts screen's 1002 reload clears it. */
    public boolean isInvalidated() {
        return invalidated || PreferencesHelper.getBoolean("updateAcc");
    }

    /** Drops header rows a cached list may hold, so only accounts remain. */
    public void postProcess() {
        List<Account> accounts = new ArrayList<>();
        for (Account account : list) {
            if (!account.getIsHeader()) {
                accounts.add(account);
            }
        }
        list = accounts;
    }

    public List<Account> getList() {
        return list;
    }

    public void setList(List<Account> list) {
        this.list = list;
    }

    public String getFiAccountOwnerId() {
        return fiAccountOwnerId;
    }

    public void setFiAccountOwnerId(String fiAccountOwnerId) {
        this.fiAccountOwnerId = fiAccountOwnerId;
    }
}
