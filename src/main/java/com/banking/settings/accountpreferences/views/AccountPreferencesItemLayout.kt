package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class AccountPreferencesItemLayout : LinearLayout{
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    // This bit of code will allow the item layout to handle focus the same way views like buttons will.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Calling super first keeps the default press and click handling.
        val handled:Boolean = super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                // Focus is taken on touch down, as a button would take it. Returning true keeps
                // the rest of the gesture coming to this view.
                return true
            }
            MotionEvent.ACTION_UP -> {
                // A clickable view already gets its click from super.onTouchEvent on up. The click
                // is performed here only when that does not happen.
                if (!isClickable) {
                    performClick()
                }
                return false
            }
        }
        return handled
    }

    override fun performClick(): Boolean {
        val handled = super.performClick()

        return handled
    }

}
