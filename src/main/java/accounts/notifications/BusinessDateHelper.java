package accounts.notifications;

import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate;
import com.banking.bankinglibrary.model.datacontainer.BusinessDateDataContainer;

import app.config.ConfigurationRegistry;
import app.session.AppSession;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The bill pay business dates the server offers (the session's BusinessDateDataContainer, first
 * to last) and the FI's payment model.
 */
public final class BusinessDateHelper {

    /** Picks the first offered date. */
    public static final long FIRST = -2L;
    /** Picks the last offered date. */
    public static final long LAST = -1L;

    private BusinessDateHelper() {
    }

    /**
     * The offered date for a chosen day: the first one on or after it (the last one when the day
     * is later than all), FIRST or LAST as named; null while no dates are loaded.
     */
    public static BusinessDate getBusinessDate(long dayMillis) {
        BusinessDateDataContainer container = (BusinessDateDataContainer) AppSession.getInstance()
                .getDataContainer(BusinessDateDataContainer.class.getName());
        List<BusinessDate> dates = container == null ? null : container.getBusinessDates();
        if (dates == null || dates.isEmpty()) {
            return null;
        }
        if (dayMillis == LAST) {
            return dates.get(dates.size() - 1);
        }
        if (dayMillis != FIRST) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String day = format.format(dayMillis);
            for (BusinessDate date : dates) {
                if (date.getDate() != null && date.getDate().compareTo(day) >= 0) {
                    return date;
                }
            }
            return dates.get(dates.size() - 1);
        }
        return dates.get(0);
    }

    public static BillPayConfiguration.BillPayPaymentModel getPaymentModel() {
        return ConfigurationRegistry.get(BillPayConfiguration.class).getPaymentModel();
    }
}
