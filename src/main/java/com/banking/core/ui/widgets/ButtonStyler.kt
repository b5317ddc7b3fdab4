package com.banking.core.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import com.banking.core.ui.widgets.Button

/**
 * Gives a core [Button] its look for each of its styles: the background drawable and the text
 * colours. Null leaves the button without a background, or with its current text colour.
 */
interface ButtonStyler {
    fun createBackground(context: Context, style: Button.Style): Drawable?

    fun createTextColors(style: Button.Style): ColorStateList?
}
