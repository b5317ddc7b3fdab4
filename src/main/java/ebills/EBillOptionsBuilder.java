package ebills;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.ExpeditedPaymentOptionsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.StandardPaymentOption;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;
import payments.PaymentOption;

/**
 * The rows of the payment option sheet: the standard payment first, then each expedited option
 * the service offered for the payee (from the last expedited options answer).
 */
public class EBillOptionsBuilder {

    public List<PaymentOption> createOptions(StandardPaymentOption standardOption) {
        List<PaymentOption> options = new ArrayList<>();
        options.add(PaymentOption.standard(standardOption));
        ExpeditedPaymentOptionsDataContainer expedited = AppSession.getInstance()
                .getDataContainer(ExpeditedPaymentOptionsDataContainer.class.getName());
        if (expedited != null && expedited.getOptions() != null) {
            String deliveryLabel = Utils.getStringResource(R.string.billpay_deliverby);
            for (ExpeditedPaymentOptionsDataContainer.ExpeditedPaymentOption option : expedited.getOptions()) {
                options.add(PaymentOption.expedited(option, deliveryLabel));
            }
        }
        return options;
    }
}
