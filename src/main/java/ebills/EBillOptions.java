package ebills;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

import items.ListItem;

/**
 * The amounts offered for paying an e-bill: the amount due (when the bill has one) and another
 * amount, which the user types.
 */
public class EBillOptions {

    private final EBill bill;

    public EBillOptions(EBill bill) {
        this.bill = bill;
    }

    public ArrayList<AmountOption> getAmountOptions() {
        ArrayList<AmountOption> options = new ArrayList<AmountOption>();
        if (bill != null && !TextUtils.isEmpty(bill.getAmountDue())) {
            options.add(new AmountOption(Utils.getStringResource(R.string.bill_pay_ebill_amount_due_option), bill.getAmountDue()));
        }
        options.add(new AmountOption(Utils.getStringResource(R.string.bill_pay_ebill_other_amount_option), ""));
        return options;
    }

    /** One row of the amount picker: its label and the amount it pays (empty: the user types it). */
    public static class AmountOption implements ListItem {

        private final String name;
        private final String number;

        public AmountOption(String name, String number) {
            this.name = name;
            this.number = number;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getNumber() {
            return number;
        }
    }
}
