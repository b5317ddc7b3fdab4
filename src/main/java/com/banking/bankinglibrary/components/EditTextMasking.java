package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The user ID field of the login screen. A saved user ID is shown masked (its first two
 * characters, then one '*' per further character) while the field keeps the real value; as soon as
 * the user edits the field, what they type is the value.
 */
public class EditTextMasking extends AppCompatEditText {

    private String unmaskedText;
    private boolean masked;

    public EditTextMasking(Context context) {
        super(context);
        watchEdits();
    }

    public EditTextMasking(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchEdits();
    }

    private void watchEdits() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (masked && !s.toString().equals(mask(unmaskedText))) {
                    masked = false;
                }
            }
        });
    }

    static String mask(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            b.append(i < 2 ? text.charAt(i) : '*');
        }
        return b.toString();
    }

    /** Shows the user ID masked and keeps it as the field's value. */
    public void setMaskedText(String text) {
        unmaskedText = text;
        masked = text != null;
        setText(mask(text));
    }

    /** Shows the text as it is; null empties the field. */
    public void setUnmaskedText(String text) {
        masked = false;
        unmaskedText = text;
        setText(text == null ? "" : text);
    }

    /** The real value: the masked user ID while it is shown, otherwise what the field holds. */
    public String getUnmaskedText() {
        if (masked) {
            return unmaskedText;
        }
        return getText() != null ? getText().toString() : "";
    }
}
