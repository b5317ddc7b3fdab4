package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.core.models.response.SubscriptionModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.config.ConfigurationRegistry;
import app.session.AppSession;

/**
 * Rules of the transfer screens: how accounts are named, how an entered amount is read and
 * checked against the accounts and limits, the loan payment options, the daily cut-off, and which
 * request a transfer step sends.
 *
 * A transfer goes through three request codes: 12 prices it (fee quote, shown for confirmation),
 * 10 books it (sent with the transfer's request id, so a retry does not book it twice) and 11
 * fetches a loan's payoff amount first.
 */
public final class TransferUtils {

    /** Request codes of the transfer steps. */
    public static final int REQUEST_TRANSFER = 10;
    public static final int REQUEST_PAYOFF = 11;
    public static final int REQUEST_QUOTE = 12;

    /** Request types of those steps (the screen's result codes: 1064 booked, 1045 payoff, 1065 quoted). */
    private static final int TYPE_TRANSFER = 1064;
    private static final int TYPE_PAYOFF = 1045;
    private static final int TYPE_QUOTE = 1065;

    /** Time of day (HH:mm, local) after which transfers wait for the next business day. */
    public static final String CUTOFF_TIME = "17:00";

    /** Keys of the values a backend error message may carry ("key=value" or "key: value"). */
    public static final String[] BACKEND_ERROR_KEYS = {"errorCode", "code"};

    /** Minimum amount of a transfer or deposit. */
    private static final String MINIMUM_AMOUNT = "0.01";

    private TransferUtils() {
    }

    /** How a payment to a loan is applied; REGULAR is an ordinary transfer, PAYOFF pays it off. */
    public enum LoanOverpaymentDisplayOption {
        REGULAR(R.string.transfer_option_regular),
        EXCESS_TO_PRINCIPAL(R.string.transfer_option_excess_to_principal),
        EXCESS_TO_INTEREST(R.string.transfer_option_excess_to_interest),
        PRINCIPAL_ONLY(R.string.transfer_option_principal_only),
        INTEREST_ONLY(R.string.transfer_option_interest_only),
        ESCROW_ONLY(R.string.transfer_option_escrow_only),
        FEES_ONLY(R.string.transfer_option_fees_only),
        PAYOFF(R.string.transfer_option_payoff);

        private final int labelId;

        LoanOverpaymentDisplayOption(int labelId) {
            this.labelId = labelId;
        }

        /** The label shown to the user. */
        @Override
        public String toString() {
            return Utils.getStringResource(labelId);
        }
    }

    /** The step a transfer request performs (see the request codes). */
    public enum TransferType {
        QUOTE,
        TRANSFER,
        LOAN_PAYOFF
    }

    /** Outcome of checking a transfer before it is sent. */
    public enum ValidationResult {
        VALID,
        FROM_NOT_SELECTED,
        TO_NOT_SELECTED,
        TO_AND_FROM_ACCTS_SAME,
        AMOUNT_NOT_ENTERED,
        AMOUNT_INVALID,
        AMOUNT_UNDER_MINIMUM,
        AMOUNT_OVER_MAXIMUM,
        AMOUNT_OVER_AVAILABLE,
        PERSONAL_ACC_TRANSFER
    }

    /** Row kinds of the scheduled transfers list (the ordinal is the row's view type). */
    public enum ScheduleTransferType {
        ACTIVE,
        EXPIRED,
        HEADER
    }

    /** An amount as shown in an account row, with its spoken form. */
    public static class AmountDisplay {
        public final String text;
        public final String contentDescription;

        public AmountDisplay(String text, String contentDescription) {
            this.text = text;
            this.contentDescription = contentDescription;
        }
    }

    /** The account's nickname, else its description. */
    public static String getAccountDisplayName(Account account) {
        if (account == null) {
            return "";
        }
        return !TextUtils.isEmpty(account.getNickName()) ? account.getNickName()
                : (account.getDescription() != null ? account.getDescription() : "");
    }

    /** The entered amount as a plain decimal ("$1,250.5" gives "1250.50"); "" when empty, as typed when not a number. */
    public static String formatAmount(String input) {
        if (input == null) {
            return "";
        }
        String plain = input.replace(Utils.getCurrencyFormat(), "").replace(",", "").trim();
        if (plain.isEmpty()) {
            return "";
        }
        try {
            return new BigDecimal(plain).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return plain;
        }
    }

    public static float getMinimumAmount() {
        return Float.parseFloat(MINIMUM_AMOUNT);
    }

    public static String getMinimumTransferAmount() {
        return MINIMUM_AMOUNT;
    }

    public static String getMaximumTransferAmount() {
        return Utils.getStringResource(R.string.tranfer_max_amount);
    }

    /**
     * Checks a transfer in this order: both accounts chosen, different accounts, an amount that is
     * a number, within the limits and, when source funds are verified, not above the source
     * account's available balance.
     */
    public static ValidationResult validateTransfer(Account from, Account to, String amount, boolean verifySourceFunds) {
        if (from == null) {
            return ValidationResult.FROM_NOT_SELECTED;
        }
        if (to == null) {
            return ValidationResult.TO_NOT_SELECTED;
        }
        if (from.getAcctIdentifier() != null && from.getAcctIdentifier().equals(to.getAcctIdentifier())) {
            return ValidationResult.TO_AND_FROM_ACCTS_SAME;
        }
        String plain = formatAmount(amount);
        if (plain.isEmpty()) {
            return ValidationResult.AMOUNT_NOT_ENTERED;
        }
        BigDecimal value;
        try {
            value = new BigDecimal(plain);
        } catch (NumberFormatException e) {
            return ValidationResult.AMOUNT_INVALID;
        }
        if (value.signum() == 0) {
            return ValidationResult.AMOUNT_NOT_ENTERED;
        }
        if (value.compareTo(new BigDecimal(MINIMUM_AMOUNT)) < 0) {
            return ValidationResult.AMOUNT_UNDER_MINIMUM;
        }
        BigDecimal maximum = toDecimal(getMaximumTransferAmount());
        if (maximum != null && value.compareTo(maximum) > 0) {
            return ValidationResult.AMOUNT_OVER_MAXIMUM;
        }
        BigDecimal available = toDecimal(from.getAvailableBalance());
        if (verifySourceFunds && available != null && value.compareTo(available) > 0) {
            return ValidationResult.AMOUNT_OVER_AVAILABLE;
        }
        return ValidationResult.VALID;
    }

    private static BigDecimal toDecimal(String text) {
        try {
            return TextUtils.isEmpty(text) ? null : new BigDecimal(formatAmount(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the account is a loan whose payments can be applied in other ways (payment options). */
    public static boolean isOverpaymentEligible(Account account) {
        return account != null && account.getAccountTypeEnum() == Account.AccountTypeEnum.LOAN;
    }

    /** The payment options offered for a destination account of the given type. */
    public static List<LoanOverpaymentDisplayOption> getOverpaymentOptions(String accountType) {
        if (Account.AccountTypeEnum.LOAN.name().equalsIgnoreCase(accountType)) {
            return new ArrayList<>(Arrays.asList(LoanOverpaymentDisplayOption.values()));
        }
        return new ArrayList<>(Arrays.asList(LoanOverpaymentDisplayOption.REGULAR));
    }

    public static boolean isPayoffOption(LoanOverpaymentDisplayOption option) {
        return option == LoanOverpaymentDisplayOption.PAYOFF;
    }

    /** The hint shown under a destination account of the given type ("" when none). */
    public static String getContextMessage(String accountType) {
        return Account.AccountTypeEnum.LOAN.name().equalsIgnoreCase(accountType)
                ? Utils.getStringResource(R.string.transfer_context_loan) : "";
    }

    public static String getConfirmationMessage() {
        return Utils.getStringResource(R.string.transfer_confirmation_message);
    }

    public static TransferType getTransferType(int requestCode, LoanOverpaymentDisplayOption option) {
        if (requestCode == REQUEST_PAYOFF) {
            return TransferType.LOAN_PAYOFF;
        }
        return requestCode == REQUEST_QUOTE ? TransferType.QUOTE : TransferType.TRANSFER;
    }

    /**
     * A quote and a payoff inquiry book nothing and go without a request id (the screen makes the
     * transfer's id only when the user confirms); a booking carries it.
     */
    public static boolean isStandardTransferType(TransferType type) {
        return type == TransferType.QUOTE || type == TransferType.LOAN_PAYOFF;
    }

    public static int getClientId(int requestCode) {
        switch (requestCode) {
            case REQUEST_PAYOFF:
                return TYPE_PAYOFF;
            case REQUEST_QUOTE:
                return TYPE_QUOTE;
            default:
                return TYPE_TRANSFER;
        }
    }

    /** The loading message shown while the step runs. */
    public static int getRequestId(int requestCode) {
        return R.string.Loading_Transaction_Message;
    }

    public static String getRequestTransferType(TransferType type) {
        return type.name();
    }

    public static String getRequestTransferCategory(TransferType type) {
        return type == TransferType.LOAN_PAYOFF ? "LOAN" : "TRANSFER";
    }

    /** The payment option sent for a transfer; none for a regular transfer. */
    public static String getPaymentOption(LoanOverpaymentDisplayOption option) {
        return option == null || option == LoanOverpaymentDisplayOption.REGULAR ? null : option.name();
    }

    public static String toPaymentOptionCode(String paymentOption) {
        return paymentOption;
    }

    /** The payment option type of a transfer; PAYOFF for a payoff of a loan without payoff data at the client. */
    public static String getPaymentOptionType(boolean isPayOff, LoanOverpaymentDisplayOption option) {
        if (isPayOff && isPayoffOption(option)) {
            return LoanOverpaymentDisplayOption.PAYOFF.name();
        }
        return option != null ? option.name() : LoanOverpaymentDisplayOption.REGULAR.name();
    }

    /** The value under one of the keys in a backend error message, or null. */
    public static String extractBackendErrorValue(String message, String[] keys) {
        if (message == null || keys == null) {
            return null;
        }
        for (String key : keys) {
            int at = message.indexOf(key);
            if (at < 0) {
                continue;
            }
            String rest = message.substring(at + key.length()).replaceFirst("^\\s*[=:]\\s*\"?", "");
            String value = rest.split("[\\s,;\"}]", 2)[0];
            if (!value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    /** Whether the daily cut-off applies now: the FI uses one and the time is past CUTOFF_TIME. */
    public static boolean isTransferCutoffActive() {
        if (!Utils.getBooleanResource(R.bool.transfer_cutoff_enabled)) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        String[] parts = CUTOFF_TIME.split(":");
        int minutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= minutes;
    }

    /** The cut-off notice; its ${HH:mm} token takes CUTOFF_TIME. */
    public static String getCutoffMessage() {
        return Utils.getStringResource(R.string.transfer_cutoff_message);
    }

    /** Whether Reg D limits count all transfers (else only the account's transfers). */
    public static boolean isTotalRegDEnabled() {
        TransferConfiguration configuration = ConfigurationRegistry.getConfiguration(TransferConfiguration.class);
        return configuration != null && configuration.shouldUseTotalTransferCountForRegD();
    }

    public static TransferConfiguration getTransferConfiguration() {
        return ConfigurationRegistry.getConfiguration(TransferConfiguration.class);
    }

    public static boolean isScheduledTransfersEnabled() {
        return Utils.getBooleanResource(R.bool.scheduled_transfers_enabled);
    }

    public static boolean isScheduledTransferEnabled() {
        return isScheduledTransfersEnabled();
    }

    public static boolean isRecurringTransferEditEnabled() {
        return isScheduledTransfersEnabled() && Utils.getBooleanResource(R.bool.recurring_transfer_edit_enabled);
    }

    /** Frequencies a scheduled transfer may use; empty allows all. */
    public static List<String> getAllowedFrequencyKeys() {
        return new ArrayList<>(Arrays.asList(Utils.getAppContext().getResources()
                .getStringArray(R.array.transfer_allowed_frequencies)));
    }

    // ---- scheduled transfers: the list loaded into the session (the 1067 answer)

    /** Orders scheduled transfers by start date, the earliest first (ISO dates compare as text); those without one go last. */
    public static class SubscriptionComparator implements Comparator<Subscription> {
        @Override
        public int compare(Subscription first, Subscription second) {
            String a = first.getStartDate();
            String b = second.getStartDate();
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : 1) : -1;
            }
            return a.compareTo(b);
        }
    }

    /** The scheduled transfers loaded; null until the list has been loaded. */
    public static Subscriptions getScheduledTransfers() {
        return AppSession.getInstance().getDataContainer(Subscriptions.class.getName());
    }

    public static boolean isScheduledTransferListEmpty() {
        Subscriptions subscriptions = getScheduledTransfers();
        return subscriptions == null || subscriptions.getSubscriptions() == null
                || subscriptions.getSubscriptions().isEmpty();
    }

    /** Drops the loaded list, so the next showing loads it again. */
    public static void resetScheduledTransfers() {
        AppSession.getInstance().removeDataContainer(Subscriptions.class.getName());
    }

    /** Takes the first transfer with the id out of the loaded list. */
    public static void removeScheduledTransfer(String subscriptionId) {
        Subscriptions subscriptions = getScheduledTransfers();
        if (subscriptions != null && subscriptions.getSubscriptions() != null) {
            Iterator<Subscription> iterator = subscriptions.getSubscriptions().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getSubscriptionId().equals(subscriptionId)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /** The Epoxy API's scheduled transfers as the list the screens read. */
    public static Subscriptions toSubscriptions(List<SubscriptionModel> models) {
        List<Subscription> list = new ArrayList<>();
        for (SubscriptionModel model : models) {
            Subscription subscription = new Subscription();
            subscription.setSubscriptionId(model.getSubscriptionId());
            subscription.setFromAccountId(model.getFromAccountId());
            subscription.setToAccountId(model.getToAccountId());
            subscription.setAmount(model.getAmount());
            subscription.setMemo(model.getMemo());
            subscription.setFrequency(model.getFrequency());
            subscription.setStartDate(model.getStartDate());
            subscription.setEndDate(model.getEndDate());
            subscription.setNumberOfTransactions(model.getNumberOfTransactions());
            if (model.getSubscriptionActions() != null) {
                subscription.setSubscriptionActions(new ArrayList<>(model.getSubscriptionActions()));
            }
            list.add(subscription);
        }
        Subscriptions subscriptions = new Subscriptions();
        subscriptions.setSubscriptions(list);
        return subscriptions;
    }
}
