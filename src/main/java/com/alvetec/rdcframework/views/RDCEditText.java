/*
 * Extends the AppCompat edit text so that a listener sees every key event offered before the input
 * method handles it, such as a back press while the soft keyboard is open. onKeyPreIme notifies
 * the registered listener, if there is one. It then returns the superclass result, so the listener
 * can observe events but never consume them.
 */
package com.alvetec.rdcframework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class RDCEditText
        extends AppCompatEditText
{

    public RDCEditText(Context context,
                       AttributeSet attrs)
    {
        super(
                context,
                attrs);
    }

    /**
     * The KeyIme listener reference for <code>onKeyPreIme2()</code> events.
     */
    public interface KeyImeListener
    {
        void onKeyPreIme2(int keyCode,
                          KeyEvent event);
    }

    /**
     * Null until setKeyImeListener is called. Only one listener is held, and each call replaces
     * the previous one.
     */
    public KeyImeListener keyImeListener;

    @Override
    public boolean onKeyPreIme(int keyCode,
                               KeyEvent event)
    {
        if(keyImeListener != null)
        {
            keyImeListener.onKeyPreIme2(
                    keyCode,
                    event);
        }
        return super.onKeyPreIme(
                keyCode,
                event);
    }

    /**
     * A method that sets the <code>KeyImeListener</code> for this
     * <code>RDCEditText</code>
     *
     * @param listener the listener to set
     */
    public void setKeyImeListener(KeyImeListener listener)
    {
        keyImeListener = listener;
    }

}
