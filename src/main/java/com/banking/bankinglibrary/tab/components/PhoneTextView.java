/*
 * Adds to the shared phone number field a constructor for code, one for XML inflation with
 * attributes, and a helper that focuses the field before asking for the keyboard.
 */
package com.banking.bankinglibrary.tab.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.banking.bankinglibrary.components.PhoneNumberEditText;

/**
 * Phone number field of the tablet layouts; requestInputFocus focuses it and opens the keyboard.
 */
public class PhoneTextView extends PhoneNumberEditText {

    public PhoneTextView(Context context) {
        super(context);
    }

    public PhoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void requestInputFocus() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no input method manager is returned, the field still keeps the focus it just took;
        // only the keyboard request is skipped.
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
