/*
 * Show/hide toggle image that takes focus on touch down and, on touch up, raises a click if it is
 * not clickable. Each click sets the selected state from listener.isToggled(), so what is drawn
 * follows the listener's answer.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * This is the actual view from which a user can show or hide a given account in the list of accounts.
 */
class ShowHideAccountImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr){

    var listener: ToggleListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (!isClickable) {
                    performClick()
                }
                return true
            }
        }
        return false
    }

    override fun performClick(): Boolean {
        super.performClick()
        // With no listener, the image is always drawn unselected after a click.
        setSelected(listener?.isToggled() ?: false)
        // Reports the click as handled whatever the default handling returned.
        return true
    }

    interface ToggleListener {
        fun isToggled(): Boolean
    }
}
