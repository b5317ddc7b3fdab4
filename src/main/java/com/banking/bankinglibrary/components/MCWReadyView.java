package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.banking.bankinglibrary.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The "ready at the ATM" notice of a mobile cash withdrawal: the amount to collect, shown with a
 * fade-in once the ATM is ready.
 */
public class MCWReadyView extends AppCompatTextView {

    public MCWReadyView(Context context) {
        super(context);
    }

    public MCWReadyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAmountText(float amount) {
        setText(getContext().getString(R.string.mcw_ready_amount,
                NumberFormat.getCurrencyInstance(Locale.US).format(amount)));
    }

    public void animateIn() {
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setDuration(300L).start();
    }
}
