package items;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.payee.Payee;


/** A bill pay payee as the payment form and the payee picker show it. */
public class PayeeItem implements ListItem {

    private final Payee payee;

    public PayeeItem(Payee payee) {
        this.payee = payee;
    }

    /** The nickname the user gave the payee, else the payee's name. */
    @Override
    public String getName() {
        String nick = payee.getPayeeNickName();
        return TextUtils.isEmpty(nick) ? nullToEmpty(payee.getPayeeName()) : nick;
    }

    /** The account number at the payee, masked to its last four digits ("*1234"). */
    @Override
    public String getNumber() {
        return mask(payee.getPayeeAccNumber());
    }

    public String getPayeeId() {
        return payee.getPayeeId();
    }

    /** A payee with an active eBill enrollment shows the eBill icon. */
    @Override
    public boolean hasEBill() {
        return payee.getEBillStatus() == Payee.EBillStatus.ACTIVE;
    }

    /** The last payment's amount, on the picker row's second line; empty before any payment. */
    @Override
    public String getSecondaryLabel() {
        return nullToEmpty(payee.getLastPaymentAmount());
    }

    /** The date of the last payment follows its amount ("$25.00 on 2026-12-01") when both are known. */
    @Override
    public boolean showsSecondaryInfo() {
        return !TextUtils.isEmpty(payee.getLastPaymentAmount()) && !TextUtils.isEmpty(payee.getLastPaymentDate());
    }

    @Override
    public String getSecondaryInfo() {
        return nullToEmpty(payee.getLastPaymentDate());
    }

    /** The payee data carries no memo restriction, so every payee takes a memo. */
    public boolean isMemoAllowed() {
        return true;
    }

    static String mask(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return number.length() <= 4 ? "*" + number : "*" + number.substring(number.length() - 4);
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
