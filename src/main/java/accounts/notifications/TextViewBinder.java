package accounts.notifications;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Fills the text rows that describe an account in a transfer (role 100 = from, 101 = to): a row
 * with no text is hidden, and the rows read together make the spoken description.
 */
public final class TextViewBinder {

    public static final int ROLE_FROM = 100;

    private TextViewBinder() {
    }

    public static void bindText(TextView view, String text) {
        view.setText(text == null ? "" : text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void clearText(TextView view) {
        bindText(view, null);
    }

    /** Money can leave the from account up to its available balance; the to account shows its balance. */
    public static String getBalanceText(Account account, int role) {
        String balance = role == ROLE_FROM && !TextUtils.isEmpty(account.getAvailableBalance())
                ? account.getAvailableBalance() : account.getCurrentBalance();
        return Utils.formatCurrency(balance);
    }

    public static String formatBalance(Account account, int role) {
        return getBalanceText(account, role);
    }

    /** The to account's payment due date when it has one, else its Reg D note. */
    public static String getExtraText(Account account, int role) {
        if (role != ROLE_FROM && !TextUtils.isEmpty(account.getDueDate())) {
            return Utils.getFormattedString(R.string.due_prefix, DateTimeUtils.reformatIsoDate(account.getDueDate(), "MMM d"));
        }
        return AccountHelper.getRegDText(account);
    }

    /** The shown rows' texts, in order, separated by ", ". */
    public static String joinText(TextView... views) {
        StringBuilder text = new StringBuilder();
        for (TextView view : views) {
            if (view.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(view.getText())) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(view.getText());
            }
        }
        return text.toString();
    }
}
