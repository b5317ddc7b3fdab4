package payments;

import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import accounts.notifications.DataContainerManager;

/**
 * The scheduled bill payments a screen shows, taken from the session's data container. The list
 * needs a refresh when the session no longer holds the container it was built from (a payment
 * changed and DataContainerManager.invalidateScheduledPayments dropped it) or never held one.
 */
public class ScheduledPayments {

    private ScheduledBillDataContainer data;
    private List<BillPaymentViewModel> payments = Collections.emptyList();

    public ScheduledPayments(ScheduledBillDataContainer data) {
        update(data);
    }

    /** Takes the freshly loaded container (null clears the list). */
    public void update(ScheduledBillDataContainer data) {
        this.data = data;
        List<BillPaymentViewModel> list = new ArrayList<>();
        if (data != null && data.getPayments() != null) {
            for (Payment payment : data.getPayments()) {
                if (payment != null) {
                    list.add(new BillPaymentViewModel(payment));
                }
            }
        }
        this.payments = list;
    }

    public boolean needsRefresh() {
        return data == null || DataContainerManager.getScheduledPaymentsData() != data;
    }

    public boolean isEmpty() {
        return payments.isEmpty();
    }

    /** Never null. */
    public List<BillPaymentViewModel> getPayments() {
        return payments;
    }

    /** The sum of the payments' amounts as US currency ("$1,234.56"); unreadable amounts count 0. */
    public String getTotal() {
        BigDecimal total = BigDecimal.ZERO;
        if (data != null && data.getPayments() != null) {
            for (Payment payment : data.getPayments()) {
                total = total.add(amountOf(payment));
            }
        }
        return NumberFormat.getCurrencyInstance(Locale.US).format(total);
    }

    static BigDecimal amountOf(Payment payment) {
        if (payment == null || payment.getAmount() == null) {
            return BigDecimal.ZERO;
        }
        String digits = payment.getAmount().replaceAll("[^0-9.\\-]", "");
        try {
            return digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
