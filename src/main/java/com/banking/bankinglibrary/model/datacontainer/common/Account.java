/*
 * Models one account as Simple XML binds it from an account element, and also as
 * EpoxyToCBSAccountMapper and the header factory build it in code. Balances, counts, types and
 * rules stay raw strings. The enum getters parse accountType and paymentRule on demand, and the
 * has checks only test strings for null or empty. Most fields are package-private, so the mapper
 * in this package assigns them directly. An Account crosses Android parcels by Java serialization
 * of the whole object, so every field type, including the nested AccountNumber, must stay
 * Serializable.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One account from the accounts service: identifiers, display numbers, balances (as the service
 * sends them, plain decimal strings), loan data and the Reg D transfer counters.
 */
@Root(name = "account", strict = false)
public class Account implements Parcelable, Serializable {

    /** An account travels in a parcel as its serialized form. */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        // Reads the whole object back with readSerializable; the cast expects the entry to have
        // been written by writeToParcel below.
        @Override
        public Account createFromParcel(Parcel in) {
            return (Account) in.readSerializable();
        }

        @Override
        public Account[] newArray(int size) {
            // Array factory the Parcelable contract requires; every slot starts null.
            return new Account[size];
        }
    };


    /**
     * Constant names must match the accountType text exactly, since getAccountTypeEnum resolves
     * them with Enum.valueOf.
     */
    public enum AccountTypeEnum {
        CHECKING, SAVINGS, CERTIFICATE, CREDIT_CARD_LOAN, LINE_OF_CREDIT_LOAN, LOAN, INVESTMENT
    }

    public enum AccountOwnershipEnum {
        PRIMARY, JOINT
    }

    /** How a loan payment is applied; UNKNOWN_TO_CLIENT means the client has no payoff data. */
    public enum PaymentRule {
        KNOWN_TO_CLIENT, UNKNOWN_TO_CLIENT
    }

    /** The account number as the host keeps it and as it is shown. */
    @Root(name = "accountNumber", strict = false)
    public static class AccountNumber implements Serializable {
        /**
         * Both values are filled by XML binding alone; this class has no setters for them.
         */
        @Element(name = "hostValue", required = false)
        private String hostValue;

        @Element(name = "displayValue", required = false)
        private String displayValue;

        public String getHostValue() {
            return hostValue;
        }

        public String getDisplayValue() {
            return displayValue;
        }
    }

    /**
     * Starts as an empty AccountNumber, so an Account built in code returns a non-null object
     * whose two values are null.
     */
    @Element(name = "accountNumber", required = false)
    private AccountNumber accountNumber = new AccountNumber();
    @Element(name = "acctIdentifier", required = false)
    String acctIdentifier;
    @Element(name = "displayAccNumber", required = false)
    String displayAccNumber;
    @Element(name = "displayPrimaryMemberNumber", required = false)
    String displayPrimaryMemberNumber;
    @Element(name = "nickName", required = false)
    String nickName;
    @Element(name = "description", required = false)
    String description;
    @Element(name = "category", required = false)
    String category;
    @Element(name = "accountType", required = false)
    String accountType;
    @Element(name = "fiAccountType", required = false)
    String fiAccountType;
    @Element(name = "ownershipType", required = false)
    String ownershipType;
    @Element(name = "primaryHolderName", required = false)
    String primaryHolderName;
    /**
     * Balances keep the service's decimal text; hasCurrentBalance and hasAvailableBalance tell a
     * blank value from a sent one.
     */
    @Element(name = "currentBalance", required = false)
    String currentBalance;
    @Element(name = "availableBalance", required = false)
    String availableBalance;
    /**
     * The XML element is lastStatementBalance, while the Java field and its getter use the
     * lastStateMentBal spelling.
     */
    @Element(name = "lastStatementBalance", required = false)
    String lastStateMentBal;
    @Element(name = "nextPayment", required = false)
    String nextPayment;
    @Element(name = "dueDate", required = false)
    String dueDate;
    @Element(name = "payOffAmount", required = false)
    String payOffAmount;
    /**
     * Raw rule text; getPaymentRule turns it into the enum.
     */
    @Element(name = "paymentRule", required = false)
    String paymentRule;
    @Element(name = "transferFrom", required = false)
    boolean transferFrom;
    @Element(name = "transferTo", required = false)
    boolean transferTo;
    @Element(name = "historyEnabled", required = false)
    boolean historyEnabled;
    /**
     * Defaults to true, so an account shows in the summary unless XML sends false, the mapper's
     * flags clear it, or header() builds it.
     */
    @Element(name = "displayInAccountSummary", required = false)
    boolean displayInAccountSummary = true;
    @Element(name = "hostValueHash", required = false)
    String hostValueHash;
    @Element(name = "overdraftAccountHash", required = false)
    String overdraftAccountHash;
    /**
     * Transfer counters kept as text; hasRegDInfo needs this pair and hasTotalRegDInfo needs the
     * total pair before the values are used.
     */
    @Element(name = "hostTransferCount", required = false)
    String hostTransferCount;
    @Element(name = "maxTransferCount", required = false)
    String maxTransferCount;
    @Element(name = "hostTotalRegDCount", required = false)
    String hostTotalRegDCount;
    @Element(name = "maxRegDCount", required = false)
    String maxRegDCount;
    @Element(name = "tpvReference", required = false)
    String tpvReference;
    @Element(name = "tpvProductCode", required = false)
    String tpvProductCode;
    @Element(name = "accountStatus", required = false)
    String accountStatus;
    @Element(name = "routingNumber", required = false)
    String routingNumber;
    @Element(name = "rdcAccountValue", required = false)
    String rdcAccountValue;
    @Element(name = "pelnoViaAccountNumber", required = false)
    String pelnoViaAccountNumber;

    /** Set on the group header rows of a sorted account list; never read from XML. */
    boolean isHeader;
    /** The display number of the account that covers this one's overdrafts. */
    String displayOverdraftAccount;

    /**
     * The starting point for header(), the mapper and XML binding; every field takes its declared
     * default.
     */
    public Account() {
    }

    /**
     * A header row for a group (category) of a sorted list. The account summary binds nothing for
     * a header, so it is not one of the rows the summary shows.
     */
    public static Account header(String category) {
        // Example: header("Loans") gives an Account whose category and description are both
        // "Loans", with isHeader true and no account data.
        Account header = new Account();
        header.isHeader = true;
        header.displayInAccountSummary = false;
        header.category = category;
        header.description = category;
        return header;
    }

    public AccountNumber getAccountNumber() { return accountNumber; }
    public String getAcctIdentifier() { return acctIdentifier; }
    public String getDisplayAccNumber() { return displayAccNumber; }
    public String getDisplayPrimaryMemberNumber() { return displayPrimaryMemberNumber; }
    public String getNickName() { return nickName; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getAccountType() { return accountType; }
    public String getFiAccountType() { return fiAccountType; }
    public String getOwnershipType() { return ownershipType; }
    public String getPrimaryHolderName() { return primaryHolderName; }
    public String getCurrentBalance() { return currentBalance; }
    public String getAvailableBalance() { return availableBalance; }
    public String getLastStateMentBal() { return lastStateMentBal; }
    public String getNextPayment() { return nextPayment; }
    public String getDueDate() { return dueDate; }
    public String getPayOffAmount() { return payOffAmount; }
    public boolean isTransferFrom() { return transferFrom; }
    public boolean isTransferTo() { return transferTo; }
    public boolean isHistoryEnabled() { return historyEnabled; }
    public String getHostValueHash() { return hostValueHash; }
    public String getOverdraftAccountHash() { return overdraftAccountHash; }
    public String getHostTransferCount() { return hostTransferCount; }
    public String getMaxTransferCount() { return maxTransferCount; }
    public String getHostTotalRegDCount() { return hostTotalRegDCount; }
    public String getMaxRegDCount() { return maxRegDCount; }
    public String getTPVReference() { return tpvReference; }
    public String getTPVProductCode() { return tpvProductCode; }
    public String getRDCAccountValue() { return rdcAccountValue; }
    public String getPelnoViaAccountNumber() { return pelnoViaAccountNumber; }
    public boolean getIsHeader() { return isHeader; }
    public String getDisplayOverdraftAccount() { return displayOverdraftAccount; }

    /**
     * Set by callers after binding, since no XML element maps to this field.
     */
    public void setDisplayOverdraftAccount(String displayOverdraftAccount) {
        this.displayOverdraftAccount = displayOverdraftAccount;
    }

    /**
     * Returns the flag as XML, the mapper or header() left it, with a default of true.
     */
    public boolean shouldDisplayInAccountSummary() {
        return displayInAccountSummary;
    }

    /** Same as {@link #shouldDisplayInAccountSummary()}. */
    public boolean isSummary() {
        return displayInAccountSummary;
    }

    public String getRoutingNumber() { return routingNumber; }
    /** OPEN, CLOSED ... */
    public String getAccountStatus() { return accountStatus; }

    /** The account type as an enum, or null when the service sent none or an unknown one. */
    public AccountTypeEnum getAccountTypeEnum() {
        // Example: "CHECKING" gives CHECKING, while "Checking" or "" give null, because valueOf
        // needs an exact, case-sensitive match.
        return parse(AccountTypeEnum.class, accountType);
    }

    /**
     * Parsed the same way: "KNOWN_TO_CLIENT" maps to its constant, and null or any other text maps
     * to null.
     */
    public PaymentRule getPaymentRule() {
        return parse(PaymentRule.class, paymentRule);
    }

    /**
     * TextUtils.isEmpty is true for null and "", so a blank balance counts as missing; the text is
     * not checked to be a number.
     */
    public boolean hasAvailableBalance() { return !TextUtils.isEmpty(availableBalance); }
    public boolean hasCurrentBalance() { return !TextUtils.isEmpty(currentBalance); }
    public boolean hasHostValueHash() { return !TextUtils.isEmpty(hostValueHash); }
    public boolean hasOverdraftAccountHash() { return !TextUtils.isEmpty(overdraftAccountHash); }

    /**
     * Both the host count and the maximum must be non-empty; if either one is missing, the result
     * is false.
     */
    public boolean hasRegDInfo() {
        return !TextUtils.isEmpty(hostTransferCount) && !TextUtils.isEmpty(maxTransferCount);
    }

    public boolean hasTotalRegDInfo() {
        return !TextUtils.isEmpty(hostTotalRegDCount) && !TextUtils.isEmpty(maxRegDCount);
    }

    /**
     * Used by both enum getters. A null value returns before valueOf, which would throw
     * NullPointerException on a null name. An unmatched name's IllegalArgumentException is caught
     * and turned into null, so no exception reaches the caller.
     */
    private static <E extends Enum<E>> E parse(Class<E> type, String value) {
        if (value == null) {
            return null;
        }
        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entire object graph as one Serializable entry, which createFromParcel reads
        // back the same way.
        dest.writeSerializable(this);
    }
}
