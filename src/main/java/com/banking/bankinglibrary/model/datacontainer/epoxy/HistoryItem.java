/*
 * Holds one account-history transaction as plain fields, which subclasses such as CBSHistoryItem
 * fill in after parsing. It offers read-only getters and a few derived checks.
 * TransactionHistoryHandler keeps lists of these items. It reads their description, amount,
 * balance, credit flag and check data to build display strings and filtered lists.
 */
package com.banking.bankinglibrary.model.datacontainer.epoxy;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A transaction of an account's history, from the gateway (CBS) or the Epoxy history service:
 * date, description, amount, running balance, check and deposit slip references.
 */
public class HistoryItem {

    protected String accountId;
    protected String transactionDate;
    protected String description;
    /**
     * Amount is a primitive and reads 0 when the source gave none. Balance and the interest and
     * principal parts are boxed, so null can mean absent, and the display helpers show an empty
     * string for null.
     */
    protected double amount;
    protected Double balance;
    protected Double amountToInterest;
    protected Double amountToPrincipal;
    protected String checkNumber;
    protected String checkImageIdentifier;
    protected String depositSlipIdentifier;
    protected boolean pending;
    protected boolean creditTransaction;

    public String getAccountId() { return accountId; }
    public String getTransactionDate() { return transactionDate; }
    public String getDescription() { return description; }
    public double getAmount() { return amount; }
    public Double getBalance() { return balance; }
    public Double getAmountToInterest() { return amountToInterest; }
    public Double getAmountToPrincipal() { return amountToPrincipal; }
    public String getCheckNumber() { return checkNumber; }
    public String getCheckImageIdentifier() { return checkImageIdentifier; }
    public String getDepositSlipIdentifier() { return depositSlipIdentifier; }
    public boolean isPending() { return pending; }
    public boolean isCreditTransaction() { return creditTransaction; }

    /**
     * TextUtils.isEmpty treats both null and the empty string as having no image.
     */
    public boolean hasCheckImage() {
        return !TextUtils.isEmpty(checkImageIdentifier);
    }

    public boolean hasDepositSlipImage() {
        return !TextUtils.isEmpty(depositSlipIdentifier);
    }

    /** The transaction date (ISO yyyy-MM-dd, a time part is ignored), or null. */
    public Date getParsedTransactionDate() {
        // The length check guards the substring below: a value shorter than ten characters would
        // throw instead of yielding null.
        if (TextUtils.isEmpty(transactionDate) || transactionDate.length() < 10) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not safe to share
            // across threads. The result is midnight of that day in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(transactionDate.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }
}
