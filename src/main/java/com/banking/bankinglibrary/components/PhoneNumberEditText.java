/*
 * Gives the field a phone keyboard and attaches the platform's PhoneNumberFormattingTextWatcher
 * for the "US" region, which inserts separators as digits are typed. The shorter constructors
 * delegate to the three-argument one with the default edit text style.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Phone number entry that formats the number as it is typed (US format, e.g. "(555) 123-4567").
 */
public class PhoneNumberEditText extends AppCompatEditText {

    public PhoneNumberEditText(Context context) {
        this(context, null);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
    }
}
