/*
 * Grab-handle image that takes focus on touch down and calls its downListener, so the owner can
 * start a drag on the first touch. It keeps the whole gesture: down and up return true, and other
 * actions return false after the default handling.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * This is the actual grab target that will allow a user to select an account
 * for rearranging.
 */
class DragAccountImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr){

    var downListener: DownListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                downListener?.let {
                    it.onDown()
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // When the view is not clickable, the click is raised here on touch up instead.
                if (!isClickable) {
                    performClick()
                }
                return true
            }
        }
        return false
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    interface DownListener {
        fun onDown()
    }
}
