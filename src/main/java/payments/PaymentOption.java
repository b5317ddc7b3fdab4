package payments;

import com.banking.bankinglibrary.billpay.BillPayType;
import com.banking.bankinglibrary.model.datacontainer.billpay.ExpeditedPaymentOptionsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.StandardPaymentOption;
import com.banking.bankinglibrary.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One way to pay a bill, as a row of the payment option list: its delivery method (the label the
 * form compares to tell standard, expedited and overnight check apart), fee, delivery date and
 * the date the payment is sent. Only the standard option shows the chevron icon: choosing it opens
 * the date picker, the others apply their own dates.
 */
public class PaymentOption {

    private final String deliveryMethod;
    private final String fee;
    private final String deliveryLabel;
    private final String deliveryDate;
    private final String paymentDate;
    private final boolean iconVisible;

    public PaymentOption(String deliveryMethod, String fee, String deliveryLabel, String deliveryDate,
                         String paymentDate, boolean iconVisible) {
        this.deliveryMethod = deliveryMethod;
        this.fee = fee;
        this.deliveryLabel = deliveryLabel;
        this.deliveryDate = deliveryDate;
        this.paymentDate = paymentDate;
        this.iconVisible = iconVisible;
    }

    /** The standard electronic payment: no fee, its first business date, chevron shown. */
    public static PaymentOption standard(StandardPaymentOption option) {
        return new PaymentOption(option.getDeliveryMethod(), null, null, option.getBusinessDate(),
                option.getBusinessDate(), true);
    }

    /**
     * An expedited option the service offered for the payee (expedited electronic or overnight
     * check). The service sends only its delivery date; an expedited payment is sent today
     * (as the form shows and reads it back: MMM dd, yyyy). The service names the method
     * (EXPEDITED_ELECTRONIC); the row holds its label.
     */
    public static PaymentOption expedited(ExpeditedPaymentOptionsDataContainer.ExpeditedPaymentOption option,
                                          String deliveryLabel) {
        String today = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date());
        String method = Utils.getStringResource(BillPayType.PaymentDeliveryMethod.valueOf(option.getDeliveryMethod()).getStringResId());
        return new PaymentOption(method, option.getFee(), deliveryLabel,
                option.getDeliveryDate(), today, false);
    }

    /** The delivery method's label, shown as the row's title. */
    public String getMethod() {
        return deliveryMethod;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public String getFee() {
        return fee;
    }

    public String getDeliveryLabel() {
        return deliveryLabel;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }
}
