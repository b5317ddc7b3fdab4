package viewmodel;

import android.app.ActivityThread;
import android.content.Context;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What an account row shows: its name and the summary rows (balances, payment due) the account
 * has values for, each with its label, formatted value and colours.
 */
public class AccountViewModel {

    public enum SummaryRowType {
        CURRENT_BALANCE_AMOUNT,
        AVAILABLE_BALANCE_AMOUNT,
        STATEMENT_BALANCE_AMOUNT,
        DUE_DATE,
        DUE_AMOUNT,
        PAST_DUE_DATE,
        PAST_DUE_AMOUNT,
        SHOW_PAST_DUE_WARNING_ICON
    }

    /** One label/value row of the account summary. Colours are colour resource ids. */
    public static class AccountSummaryRow {
        private final SummaryRowType type;
        private final String label;
        private final String value;

        AccountSummaryRow(SummaryRowType type, String label, String value) {
            this.type = type;
            this.label = label;
            this.value = value;
        }

        public SummaryRowType getType() {
            return type;
        }

        public int getId() {
            return type.ordinal();
        }

        public String getTag() {
            return type.name();
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public String getLabelDescription() {
            return label;
        }

        public String getValueDescription() {
            return value;
        }

        public int getValueColor() {
            return R.color.account_primary_amount;
        }

        public int getAlternateValueColor() {
            return R.color.account_secondary_amount;
        }

        public int getAvailableValueColor() {
            return R.color.account_primary_amount;
        }
    }

    private final Account account;
    private final List<AccountSummaryRow> summaryRows = new ArrayList<>();

    public AccountViewModel(Account account) {
        this.account = account;
        if (account.hasCurrentBalance()) {
            add(SummaryRowType.CURRENT_BALANCE_AMOUNT, R.string.account_details_current_balance_label,
                    amount(account.getCurrentBalance()));
        }
        if (account.hasAvailableBalance()) {
            add(SummaryRowType.AVAILABLE_BALANCE_AMOUNT, R.string.account_summary_available_balance_label,
                    amount(account.getAvailableBalance()));
        }
        if (isPayable()) {
            if (!TextUtils.isEmpty(account.getLastStateMentBal())) {
                add(SummaryRowType.STATEMENT_BALANCE_AMOUNT, R.string.account_summary_statement_balance_label,
                        amount(account.getLastStateMentBal()));
            }
            if (!TextUtils.isEmpty(account.getDueDate())) {
                add(SummaryRowType.DUE_DATE, R.string.account_summary_due_date_label, account.getDueDate());
            }
            if (!TextUtils.isEmpty(account.getNextPayment())) {
                add(SummaryRowType.DUE_AMOUNT, R.string.account_summary_due_amount_label,
                        amount(account.getNextPayment()));
            }
        }
    }

    private void add(SummaryRowType type, int labelRes, String value) {
        Context context = ActivityThread.currentApplication();
        String label = context == null ? type.name() : context.getString(labelRes);
        summaryRows.add(new AccountSummaryRow(type, label, value));
    }

    /** A US dollar amount; text that is no number is shown as it is. */
    static String amount(String value) {
        try {
            return NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(value.trim()));
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** The nickname, else the description, followed by the shown account number. */
    public String getAccountName() {
        String name = !TextUtils.isEmpty(account.getNickName()) ? account.getNickName() : account.getDescription();
        String number = account.getDisplayAccNumber();
        if (TextUtils.isEmpty(number)) {
            return name == null ? "" : name;
        }
        return (name == null ? "" : name + " ") + number;
    }

    public List<AccountSummaryRow> getSummaryRows() {
        return summaryRows;
    }

    /** Loans and credit lines take payments. */
    public boolean isPayable() {
        Account.AccountTypeEnum type = account.getAccountTypeEnum();
        return type == Account.AccountTypeEnum.LOAN || type == Account.AccountTypeEnum.CREDIT_CARD_LOAN
                || type == Account.AccountTypeEnum.LINE_OF_CREDIT_LOAN;
    }

    /** The account data carries no past-due values. */
    public boolean hasPastDueInfo() {
        return false;
    }

    /** A loan whose payment split the client knows shows principal and interest per payment. */
    public boolean isPaymentBreakdownEnabled() {
        return isPayable() && account.getPaymentRule() == Account.PaymentRule.KNOWN_TO_CLIENT;
    }

    /** Payable accounts have the statement and payment details to show. */
    public boolean hasAdditionalDetails() {
        return isPayable() && !TextUtils.isEmpty(account.getPayOffAmount());
    }
}
