package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that shows its key events to a listener before the keyboard (IME) handles them,
 * so the back key that closes the keyboard can also commit the entry. The listener returning
 * true consumes the key.
 */
public class EditTextWithEventListener extends AppCompatEditText {

    public interface KeyEventListener {
        boolean onKeyEvent(EditText editText, int keyCode, KeyEvent event);
    }

    private KeyEventListener eventListener;

    public EditTextWithEventListener(Context context) {
        super(context);
    }

    public EditTextWithEventListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithEventListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEventListener(KeyEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (eventListener != null && eventListener.onKeyEvent(this, keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
