package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, used in layouts as com.banking.bankinglibrary.components.IFSButton; a plain
 * (AppCompat) button.
 */
public class IFSButton extends AppCompatButton {

    public IFSButton(Context context) {
        super(context);
    }

    public IFSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFSButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
