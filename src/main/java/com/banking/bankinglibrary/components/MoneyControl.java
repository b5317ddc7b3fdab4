/*
 * Keeps the text formatted as currency by reparsing it after each edit. AmountFormatter strips
 * every non-digit, reads the digits as cents and rewrites the text through show. The formatting
 * flag marks text set by the code itself, so the watcher ignores its own setText calls. An edit
 * whose value would exceed the maximum is undone by restoring the text captured just before it.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.banking.bankinglibrary.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amount entry field. Digits typed fill the amount from the cents up, and the text always shows
 * the amount as currency (currencyFormat symbol, thousands separators, two decimals), e.g. typing
 * 1, 2, 5, 0, 0 shows "$125.00". With setMinMaxFilter, input that would exceed the maximum is
 * refused.
 */
public class MoneyControl extends AppCompatEditText {

    /**
     * US symbols fix the comma as grouping separator and the point as decimal separator, whatever
     * the device locale, which the comma stripping in setAmount relies on.
     */
    private final DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private BigDecimal maximum;
    private boolean formatting;

    public MoneyControl(Context context) {
        this(context, null);
    }

    public MoneyControl(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MoneyControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new AmountFormatter());
    }

    /** Shows the given amount (digits and an optional decimal point, e.g. "25.5"). */
    public void setAmount(String amount) {
        BigDecimal value;
        try {
            // The currency symbol and grouping commas are removed first, so formatted text such as
            // "$1,234.50" parses. Anything still unparsable shows as zero.
            value = TextUtils.isEmpty(amount) ? BigDecimal.ZERO
                    : new BigDecimal(amount.replace(currencySymbol(), "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            value = BigDecimal.ZERO;
        }
        show(value);
    }

    public void clearAmount() {
        show(BigDecimal.ZERO);
    }

    /** Sets the largest amount accepted; min is checked when the amount is submitted. */
    public void setMinMaxFilter(String min, String max) {
        try {
            // Only max is kept. A blank or non-numeric max removes the limit.
            maximum = TextUtils.isEmpty(max) ? null : new BigDecimal(max);
        } catch (NumberFormatException e) {
            maximum = null;
        }
    }

    private String currencySymbol() {
        String symbol = getContext().getString(R.string.currencyFormat);
        // Falls back to "$" when the resource string is blank.
        return TextUtils.isEmpty(symbol.trim()) ? "$" : symbol;
    }

    private void show(BigDecimal value) {
        // Raised around setText so the watcher skips this change and does not format it a second
        // time.
        formatting = true;
        String text = currencySymbol() + format.format(value);
        setText(text);
        // Moves the caret to the end, so the next typed digit lands in the cents.
        setSelection(length());
        formatting = false;
    }

    private final class AmountFormatter implements TextWatcher {
        private String before = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!formatting) {
                // Saved only for user edits, so a refused edit returns to the last text the user
                // saw.
                before = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatting) {
                return;
            }
            String digits = s.toString().replaceAll("[^0-9]", "");
            // Reads the digits as cents. For example, typing 5 into "$12.34" gives "$12.345",
            // whose digits "12345" become 123.45.
            BigDecimal value = digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits).movePointLeft(2);
            // With a maximum of 100, typing 9 into "$99.99" gives digits "99999", that is 999.99,
            // which is too large, so "$99.99" is put back.
            if (maximum != null && value.compareTo(maximum) > 0) {
                String previous = before;
                formatting = true;
                setText(previous);
                setSelection(previous.length());
                formatting = false;
                return;
            }
            show(value);
        }
    }
}
