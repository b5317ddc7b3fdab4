package accounts.notifications;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.JSON.userConfiguration.MobileCashConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import app.config.ConfigurationRegistry;
import app.session.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A mobile cash withdrawal staged on the phone before the ATM is reached: the account (or the
 * ATM's description of it), the amount, whether a receipt is wanted, and until when it is kept.
 * The state lives in the preferences, so every screen of the flow sees the same withdrawal.
 */
public class QrSessionState {

    /** Largest withdrawal per transaction, in whole dollars, unless the user configuration gives the FI's. */
    public static final int LIMIT = 500;
    /** Withdrawals are in multiples of this many dollars. */
    public static final int MULTIPLE = 20;

    public static final int VALID = 0;
    public static final int NO_AMOUNT = 1;
    /** Over the limit, or not in multiples of 20 (the screen asks for an amount in range). */
    public static final int OUT_OF_RANGE = 3;
    /** More than the account's balance. */
    public static final int TOO_LARGE = 5;
    public static final int NO_ACCOUNT = 6;

    private static final String KEY_ACCOUNT = "MCW_STAGED_ACCOUNT";
    private static final String KEY_AMOUNT = "MCW_STAGED_AMOUNT";
    private static final String KEY_EXPIRY = "MCW_STAGED_EXPIRY";
    private static final String KEY_RECEIPT = "MCW_PRINT_RECEIPT";

    public String description;
    public float amount;
    public boolean printReceipt;
    public boolean timeoutRetried;

    /** Reads the staged withdrawal into description, amount and the receipt choice. */
    public void load() {
        description = hasStagedTransaction() ? getStagedAccountId() : null;
        amount = hasStagedTransaction() ? getStagedAmount() : 0f;
        printReceipt = PreferencesHelper.getBoolean(KEY_RECEIPT);
    }

    /** A new pass through the flow: an expired withdrawal is dropped, a current one is read. */
    public void start() {
        if (!hasStagedTransaction()) {
            clear();
        }
        timeoutRetried = false;
        load();
    }

    public void clear() {
        PreferencesHelper.remove(KEY_ACCOUNT);
        PreferencesHelper.remove(KEY_AMOUNT);
        PreferencesHelper.remove(KEY_EXPIRY);
        description = null;
        amount = 0f;
    }

    /** Keeps the withdrawal for the given hours; false when there is nothing to keep. */
    public boolean saveTransaction(String accountId, float amount, int hours) {
        if (TextUtils.isEmpty(accountId) || amount <= 0f) {
            return false;
        }
        PreferencesHelper.putString(KEY_ACCOUNT, accountId);
        PreferencesHelper.putLong(KEY_AMOUNT, Math.round(amount * 100));
        PreferencesHelper.putLong(KEY_EXPIRY, System.currentTimeMillis() + hours * 3600000L);
        PreferencesHelper.putBoolean(KEY_RECEIPT, printReceipt);
        this.description = accountId;
        this.amount = amount;
        return true;
    }

    public boolean hasStagedTransaction() {
        return PreferencesHelper.contains(KEY_ACCOUNT) && System.currentTimeMillis() < PreferencesHelper.getLong(KEY_EXPIRY);
    }

    /** The cash badge shows while a withdrawal is staged. */
    public boolean isShown() {
        return hasStagedTransaction();
    }

    public String getStagedAccountId() {
        return PreferencesHelper.getString(KEY_ACCOUNT);
    }

    public float getStagedAmount() {
        return PreferencesHelper.getLong(KEY_AMOUNT) / 100f;
    }

    public boolean hasTransactionData() {
        return !TextUtils.isEmpty(description) && amount > 0f;
    }

    public String getDescription() {
        return description;
    }

    public float getAmount() {
        return amount;
    }

    /** The FI's largest withdrawal (the user configuration's mobile cash withdrawal maximum). */
    public int getLimit() {
        MobileCashConfiguration config = ConfigurationRegistry.get(MobileCashConfiguration.class);
        return config != null && config.getWithdrawalAmount() != null ? config.getWithdrawalAmount().getMaximum() : LIMIT;
    }

    /** The accounts cash can be taken from. */
    public List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();
        AccountDetailsDataContainer details = (AccountDetailsDataContainer) AppSession.getInstance()
                .getDataContainer(AccountDetailsDataContainer.class.getName());
        if (details != null && details.getList() != null) {
            for (Account account : details.getList()) {
                if (account.isTransferFrom()) {
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    /** 0 when the amount can be taken from the account; otherwise the reason it can't. */
    public int validateAmount(float amount, String accountId, int limit) {
        if (amount <= 0f) {
            return NO_AMOUNT;
        }
        if (amount > limit || amount % MULTIPLE != 0f) {
            return OUT_OF_RANGE;
        }
        Account account = null;
        for (Account candidate : getAccounts()) {
            if (candidate.getAcctIdentifier().equals(accountId)) {
                account = candidate;
            }
        }
        if (account == null) {
            return NO_ACCOUNT;
        }
        String balance = account.hasAvailableBalance() ? account.getAvailableBalance() : account.getCurrentBalance();
        return Utils.parseAmount(balance) < amount ? TOO_LARGE : VALID;
    }

    /** Whole dollars: cents entered are dropped. */
    public float normalizeAmount(float amount) {
        return (float) Math.floor(amount);
    }

    public String formatAmount(float amount) {
        return Utils.formatCurrency(Float.toString(amount));
    }

    /** A limit in whole dollars, without cents: "500" gives "$500". */
    public String formatLimit(String limit) {
        return Utils.getCurrencyFormat() + limit;
    }

    public boolean isPrintReceipt() {
        return printReceipt;
    }

    public void setPrintReceipt(boolean printReceipt) {
        this.printReceipt = printReceipt;
        PreferencesHelper.putBoolean(KEY_RECEIPT, printReceipt);
    }

    public boolean isTimeoutRetried() {
        return timeoutRetried;
    }

    public void setTimeoutRetried(boolean timeoutRetried) {
        this.timeoutRetried = timeoutRetried;
    }
}
