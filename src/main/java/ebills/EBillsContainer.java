package ebills;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPayEBillViewModel;

import java.util.ArrayList;
import java.util.List;

import accounts.notifications.DataContainerManager;

/**
 * The user's e-bills as loaded (the 1085 answer). Without loaded data, or once the session holds
 * other e-bills (or none: a change drops them), it is stale: the form asks for the e-bills again.
 * The banner tells how many bills are unpaid.
 */
public class EBillsContainer {

    private final EBillsDataContainer data;

    public EBillsContainer(EBillsDataContainer data) {
        this.data = data;
    }

    public boolean isStale() {
        return data == null || data != DataContainerManager.getEBillsDataContainer();
    }

    /** The bills whose status is UNPAID (ignoring case), in the loaded order; never null. */
    public List<EBill> getUnpaidBills() {
        List<EBill> unpaid = new ArrayList<>();
        if (data != null && data.getEBills() != null) {
            for (EBill bill : data.getEBills()) {
                if (BillPayEBillViewModel.EBillStatus.UNPAID.toString().equalsIgnoreCase(bill.getPaymentStatus())) {
                    unpaid.add(bill);
                }
            }
        }
        return unpaid;
    }

    /** The payee's unpaid bill, or null. */
    public EBill getEBillForPayee(String payeeId) {
        for (EBill bill : getUnpaidBills()) {
            if (payeeId != null && payeeId.equals(bill.getPayeeId())) {
                return bill;
            }
        }
        return null;
    }

    public boolean shouldShowBanner() {
        return !getUnpaidBills().isEmpty();
    }

    public String getBannerMessage() {
        int count = getUnpaidBills().size();
        return Utils.getQuantityFormattedString(R.plurals.bill_pay_unpaid_ebills_banner, count, count);
    }
}
