package com.banking.bankinglibrary.model.datacontainer.history;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.userConfiguration.EpoxyCBSConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransactionHistoryContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.config.DepositSlipImageInfo;
import com.banking.bankinglibrary.model.datacontainer.config.FISettings;
import com.banking.bankinglibrary.model.datacontainer.epoxy.EpoxyHistoryItem;
import com.banking.bankinglibrary.model.datacontainer.epoxy.EpoxyTransactionHistoryResponse;
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;
import com.banking.bankinglibrary.model.request.beans.TransactionHistoryInfoObj;
import com.banking.core.models.response.AccountTransactionModel;
import com.banking.core.models.response.AccountTransactionsModel;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.config.ConfigurationRegistry;
import app.session.AppSession;

/**
 * The history of the account being viewed: the transactions loaded so far (newest first), the
 * next date window to load (30 days back at a time, while the server says more exist), and the
 * search filter over the descriptions. One account's history is kept at a time.
 */
public class TransactionHistoryHandler {

    private static final int PAGE_DAYS = 30;

    private static TransactionHistoryHandler current;

    private final String accountId;
    private final String accountCategory;
    private final List<HistoryItem> items = new ArrayList<>();
    private boolean moreTransactionsAvailable = true;
    private Date windowEnd = new Date();
    private Date requestedWindowEnd;
    private String filterQuery = "";

    private TransactionHistoryHandler(Account account) {
        accountId = account.getAcctIdentifier();
        accountCategory = account.getCategory();
    }

    public static TransactionHistoryHandler getAccountHistoryData() {
        return current;
    }

    /** Starts an empty history for this account, replacing the one kept before. */
    public static void setAccountHistoryData(Account account) {
        current = new TransactionHistoryHandler(account);
    }

    /** The Epoxy history page in the session's data container form. */
    public static EpoxyTransactionHistoryResponse getEpoxyTransactionHistoryResponse(AccountTransactionsModel model) {
        List<EpoxyHistoryItem> transactions = new ArrayList<>();
        for (AccountTransactionModel transaction : model.getTransactions()) {
            transactions.add(new EpoxyHistoryItem(transaction));
        }
        return new EpoxyTransactionHistoryResponse(model.getAccountId(), transactions, model.getMoreTransactionsAvailable());
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean matchAccountId(String id) {
        return accountId != null && accountId.equals(id);
    }

    /** Whether history comes from the Epoxy history service rather than the gateway. */
    public boolean isEpoxyEnabled() {
        EpoxyCBSConfiguration configuration = ConfigurationRegistry.get(EpoxyCBSConfiguration.class);
        return configuration != null && configuration.getCBS() != null && configuration.getCBS().isEnabled();
    }

    public boolean hasHistory() {
        return !items.isEmpty();
    }

    public boolean areMoreTransactionsAvailable() {
        return moreTransactionsAvailable;
    }

    /** The lists are newest first. */
    public boolean isDescending() {
        return true;
    }

    /**
     * The next window to load, or null when the server has no more or a window is still loading
     * (the answers share one container in the session, so one page is asked for at a time).
     */
    public TransactionHistoryInfoObj getNextSetOfData() {
        if (!moreTransactionsAvailable || requestedWindowEnd != null) {
            return null;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(windowEnd);
        start.add(Calendar.DAY_OF_YEAR, -PAGE_DAYS);
        requestedWindowEnd = windowEnd;
        Calendar nextEnd = (Calendar) start.clone();
        nextEnd.add(Calendar.DAY_OF_YEAR, -1);
        windowEnd = nextEnd.getTime();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TransactionHistoryInfoObj next = new TransactionHistoryInfoObj();
        next.setAccountId(accountId);
        next.setFiCustomerId(AppSession.getInstance().getActiveProductGuid());
        next.setStartDate(iso.format(start.getTime()));
        next.setEndDate(iso.format(requestedWindowEnd));
        return next;
    }

    /** The last requested window failed: it will be requested again. */
    public void rollback() {
        if (requestedWindowEnd != null) {
            windowEnd = requestedWindowEnd;
            requestedWindowEnd = null;
        }
    }

    /** Adds an Epoxy page; true when the list changed. */
    public boolean onNextSetOfData(EpoxyTransactionHistoryResponse page) {
        moreTransactionsAvailable = page.areMoreTransactionsAvailable();
        requestedWindowEnd = null;
        return items.addAll(page.getTransactions());
    }

    /** Adds a gateway page; true when the list changed. */
    public boolean onNextSetOfData(TransactionHistoryContainer page) {
        moreTransactionsAvailable = page.isMoreTransactionsAvailable();
        requestedWindowEnd = null;
        return items.addAll(page.getTransactions());
    }

    public String getFilterQuery() {
        return filterQuery;
    }

    /** Sets the search text; true when it changed. */
    public boolean updateFilter(String filter) {
        String value = filter == null ? "" : filter.trim();
        if (value.equals(filterQuery)) {
            return false;
        }
        filterQuery = value;
        return true;
    }

    /** The transactions whose description contains the search text (any case), in list order. */
    public List<HistoryItem> getHistoryDisplayList() {
        List<HistoryItem> shown = new ArrayList<>();
        String query = filterQuery.toLowerCase(Locale.ROOT);
        for (HistoryItem item : items) {
            String description = item.getDescription() == null ? "" : item.getDescription().toLowerCase(Locale.ROOT);
            if (query.isEmpty() || description.contains(query)) {
                shown.add(item);
            }
        }
        return shown;
    }

    public List<HistoryItem> getCheckList() {
        List<HistoryItem> checks = new ArrayList<>();
        for (HistoryItem item : items) {
            if (isCheckTransaction(item)) {
                checks.add(item);
            }
        }
        return checks;
    }

    public boolean isCheckTransaction(HistoryItem item) {
        return !TextUtils.isEmpty(item.getCheckNumber());
    }

    public boolean shouldShowCheckImage(HistoryItem item) {
        return isCheckTransaction(item) && item.hasCheckImage();
    }

    public boolean isDepositTransaction(HistoryItem item) {
        return item.isCreditTransaction();
    }

    /** Whether the FI shows deposit slip images for this account's type. */
    public boolean isDepositSlipEnabledForAccountType() {
        FISettings settings = AppSettingsDataContainer.getInstance().getFiSettings();
        if (settings == null || settings.getDepositSlipImageInfo() == null) {
            return false;
        }
        for (DepositSlipImageInfo info : settings.getDepositSlipImageInfo()) {
            if (info.isEnabled() && info.getAccountType() != null && info.getAccountType().equalsIgnoreCase(accountCategory)) {
                return true;
            }
        }
        return false;
    }

    /** The description; a line of credit payment names its principal and interest parts. */
    public String getDescriptionForTransactionFiltered(HistoryItem item, boolean lineOfCredit) {
        String description = item.getDescription() == null ? "" : item.getDescription();
        if (lineOfCredit && item.getAmountToPrincipal() != null && item.getAmountToInterest() != null) {
            return description + " (" + format(item.getAmountToPrincipal()) + " principal, "
                    + format(item.getAmountToInterest()) + " interest)";
        }
        return description;
    }

    /** The amount as shown: credits positive, debits with a minus sign. */
    public String getDisplayAmount(HistoryItem item) {
        double amount = Math.abs(item.getAmount());
        return (item.isCreditTransaction() ? "" : "-") + format(amount);
    }

    public String getAccessibilityAmount(HistoryItem item) {
        return (item.isCreditTransaction() ? "credit " : "debit ") + format(Math.abs(item.getAmount()));
    }

    public String getDisplayBalance(HistoryItem item) {
        return item.getBalance() == null ? "" : format(item.getBalance());
    }

    public String getAccessibilityBalance(HistoryItem item) {
        return item.getBalance() == null ? "" : "balance " + format(item.getBalance());
    }

    public String getPaymentAmountToInterest(HistoryItem item) {
        return item.getAmountToInterest() == null ? "" : format(item.getAmountToInterest());
    }

    public String getPaymentAmountToPrincipal(HistoryItem item) {
        return item.getAmountToPrincipal() == null ? "" : format(item.getAmountToPrincipal());
    }

    private static String format(double amount) {
        return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
    }
}
