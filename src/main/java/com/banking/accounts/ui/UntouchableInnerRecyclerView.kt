/*
 * RecyclerView whose own touch handling never consumes an event; it returns false, so the touch is
 * not used to scroll this list.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

internal class UntouchableInnerRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return false
    }
}
