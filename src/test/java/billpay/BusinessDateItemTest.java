/*
 * Checks that BusinessDateItem turns a BusinessDate's yyyy-MM-dd strings into MM/dd/yyyy display
 * text. The deliver-by date and the information text should appear only when a delivery date is
 * set and differs from the payment date. The tests run under Robolectric with a plain Application.
 */
package billpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.banking.bankinglibrary.model.datacontainer.BusinessDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessDateItemTest {

    private static BusinessDate date(String date, String delivery) {
        BusinessDate d = new BusinessDate();
        d.setDate(date);
        d.setDeliveryDate(delivery);
        return d;
    }

    @Test
    public void deliverByShowsOnlyWhenItDiffersFromThePaymentDate() {
        BusinessDateItem item = new BusinessDateItem(date("2026-12-18", "2026-12-21"));
        assertEquals("12/18/2026", item.getDisplayDate());
        assertEquals("12/21/2026", item.getDeliverByDate());
        assertEquals("12/21/2026", item.getInformation());

        assertNull(new BusinessDateItem(date("2026-12-18", "2026-12-18")).getDeliverByDate());
        assertNull(new BusinessDateItem(date("2026-12-18", null)).getInformation());
    }

    @Test
    public void anUnreadableDateGivesNoDateAndAnEmptyDisplay() {
        // The dotted day.month.year form does not fit the yyyy-MM-dd form the other test uses, so
        // it should parse to no date.
        BusinessDateItem item = new BusinessDateItem(date("18.12.2026", null));
        assertNull(item.getDate());
        assertEquals("", item.getDisplayDate());
    }
}
