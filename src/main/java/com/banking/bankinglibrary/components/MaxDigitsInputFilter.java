/*
 * Input filter that refuses typed or pasted text when the resulting field would no longer be
 * between one and a set number of digits.
 */
package com.banking.bankinglibrary.components;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaxDigitsInputFilter implements InputFilter {
    public Pattern pattern;

    public MaxDigitsInputFilter(int digitsBeforeZero) {
        // With digitsBeforeZero 3, only strings of 1 to 3 digits match.
        pattern = Pattern.compile("^\\d{1," + digitsBeforeZero + "}");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit: dest before dstart, the new source
        // slice, then dest after dend.
        String temp = TextUtils.concat(
                dest.subSequence(0, dstart),
                source.subSequence(start, end),
                dest.subSequence(dend, dest.length())
        ).toString();

        // Non-digits are stripped before counting, so with a limit of 4, "1,234.5" counts as 5
        // digits and is refused.
        temp = temp.replaceAll("[^0-9]", "");

        Matcher matcher = pattern.matcher(temp);

        if (!matcher.matches()) {
            // Returning "" drops the inserted text, while the replaced range is still removed.
            // Returning null keeps the edit as typed.
            return "";
        }

        return null;
    }
}
