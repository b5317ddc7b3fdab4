package billpay;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.BusinessDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A payment date offered by the bill pay service (dates come as yyyy-MM-dd): the day the payment
 * is sent and, when it differs, the day it is delivered by.
 */
public class BusinessDateItem {

    private static final String SERVICE_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_FORMAT = "MM/dd/yyyy";

    private final BusinessDate businessDate;

    public BusinessDateItem(BusinessDate businessDate) {
        this.businessDate = businessDate;
    }

    /** The payment date; null when the service sent none or an unreadable one. */
    public Date getDate() {
        return parse(businessDate == null ? null : businessDate.getDate());
    }

    /** The payment date as shown on the form (MM/dd/yyyy); empty when there is none. */
    public String getDisplayDate() {
        return display(getDate());
    }

    public String getDisplayText() {
        return getDisplayDate();
    }

    /** The delivery date as shown (MM/dd/yyyy), only when it differs from the payment date; else null. */
    public String getDeliverByDate() {
        if (businessDate == null || TextUtils.isEmpty(businessDate.getDeliveryDate())
                || businessDate.getDeliveryDate().equals(businessDate.getDate())) {
            return null;
        }
        Date deliver = parse(businessDate.getDeliveryDate());
        return deliver == null ? null : display(deliver);
    }

    /** The line shown under the chosen date: its deliver-by date, or null when there is none. */
    public String getInformation() {
        return getDeliverByDate();
    }

    private static Date parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(SERVICE_FORMAT, Locale.US);
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String display(Date date) {
        return date == null ? "" : new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(date);
    }
}
