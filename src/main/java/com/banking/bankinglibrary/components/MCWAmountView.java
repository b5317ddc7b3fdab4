package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The amount of a mobile cash withdrawal, shown as US dollars.
 */
public class MCWAmountView extends AppCompatTextView {

    public MCWAmountView(Context context) {
        super(context);
    }

    public MCWAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAmount(float amount) {
        setText(NumberFormat.getCurrencyInstance(Locale.US).format(amount));
    }
}
