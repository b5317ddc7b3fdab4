/*
 * Shows or hides a centred spinner by switching this view and its spinner together.
 */
package com.banking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A spinner that shows while a screen loads its content.
 */
class DynamicLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The spinner is added once, during construction, centred at its natural size.
     */
    private val progressBar = ProgressBar(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun startLoading() {
        visibility = VISIBLE
        progressBar.visibility = VISIBLE
    }

    /**
     * GONE, unlike INVISIBLE, also gives up the view's space in the layout.
     */
    fun stopLoading() {
        progressBar.visibility = GONE
        visibility = GONE
    }
}
