package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.banking.bankinglibrary.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import busevents.AmountSelectedEvent;

/**
 * The amount of a mobile cash withdrawal in dollars: the user types it, and when she is done (the
 * keyboard's done key, or the field loses focus) it is posted as an AmountSelectedEvent.
 */
public class MCWAmountView extends AppCompatEditText {

    public MCWAmountView(Context context) {
        this(context, null);
    }

    public MCWAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                postAmount();
            }
            return false;
        });
        setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                postAmount();
            }
        });
    }

    /** Shows the amount; none (0) leaves the field empty. */
    public void setAmount(float amount) {
        setText(amount > 0f ? new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount) : "");
    }

    private void postAmount() {
        float amount;
        try {
            amount = Float.parseFloat(String.valueOf(getText()).trim());
        } catch (NumberFormatException notANumber) {
            amount = 0f;
        }
        Utils.getSharedEventBus().post(new AmountSelectedEvent(amount));
    }
}
