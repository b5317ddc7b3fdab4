/*
 * Input filter that keeps a field's text as a whole number within min and max, or as a prefix that
 * further digits could bring into range. Each edit is applied to a copy of the text and parsed as
 * a long. The edit is accepted when isInRange holds or canReachRange finds digits that could be
 * appended to land between the bounds.
 */
package com.banking.bankinglibrary.components;

import android.text.InputFilter;
import android.text.Spanned;

import com.banking.bankinglibrary.utils.Utils;

public class NumberRangeInputFilter implements InputFilter {

    public long min, max;
    public final String tag = "EditTextInputFilter";

    public NumberRangeInputFilter(long min, long max) {
        this.min = min;
        this.max = max;
    }

    /**
     * The bounds may come in either order and both are inclusive. For example, min 10 with max 1
     * accepts 1 through 10.
     */
    public final boolean isInRange(long minValue, long maxValue, long inputValue) {
        boolean flag = false;
        if (maxValue > minValue)
            flag = inputValue >= minValue && inputValue <= maxValue;
        else
            flag = inputValue >= maxValue && inputValue <= minValue;

        return flag;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // An edit that empties the field is always allowed.
            if (result.isEmpty())
                return null;
            // Text such as a lone "-" or "1.5" fails to parse; the exception is logged and the
            // edit is refused by the "" below.
            long input = Long.parseLong(result);

            if (isInRange(min, max, input) || canReachRange(input))
                return null;
        } catch (NumberFormatException nfe) {
            Utils.logDebug(tag, nfe.getMessage());
        }
        return "";
    }

    /**
     * True when appending more digits to value can give a number between the bounds.
     */
    private boolean canReachRange(long value) {
        // Example with bounds 100..500 and value 3: the first round gives 30..39, which is too
        // low, and the second gives 300..399, which overlaps, so the result is true.
        long low = value, high = value;
        // The loop stops before multiplying by 10 could overflow a long, so it always ends,
        // returning false for values no number of digits can fit.
        while (low > Long.MIN_VALUE / 10 && high < Long.MAX_VALUE / 10) {
            if (value < 0) {
                // For a negative prefix, extra digits make it more negative: -3 can become -30
                // through -39.
                low = low * 10 - 9;
                high = high * 10;
            } else {
                low = low * 10;
                high = high * 10 + 9;
            }
            // Comparing against the larger and smaller bound mirrors isInRange's either-order
            // rule.
            if (low <= Math.max(min, max) && high >= Math.min(min, max))
                return true;
        }
        return false;
    }
}
