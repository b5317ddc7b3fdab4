/*
 * Checks that the amount field fills from the cents, keeps to its maximum, and formats set and
 * cleared amounts as dollars.
 */
package com.banking.bankinglibrary.components;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoneyControlTest {

    @Test
    public void typedDigitsFillTheAmountFromTheCentsAndTheMaximumIsKept() {
        MoneyControl amount = new MoneyControl(RuntimeEnvironment.getApplication());
        // Bounds the value to the range 0 through 10000.00; this limit is what rejects the seventh
        // digit below.
        amount.setMinMaxFilter("0", "10000.00");

        amount.append("1");
        amount.append("2");
        amount.append("5");
        amount.append("0");
        amount.append("0");
        // Digits shift in from the right: 1, 2, 5, 0, 0 read as 12500 cents, which gives $125.00.
        assertEquals("$125.00", amount.getText().toString());

        amount.append("0");
        assertEquals("$1,250.00", amount.getText().toString());

        // A seventh digit would make 1250000 cents, or $12,500.00, which is above the maximum, so
        // the text stays as it was.
        amount.append("0");
        assertEquals("$1,250.00", amount.getText().toString());

        amount.setAmount("$2,500.5");
        // A single decimal digit is padded to two places.
        assertEquals("$2,500.50", amount.getText().toString());
        amount.clearAmount();
        assertEquals("$0.00", amount.getText().toString());
    }
}
