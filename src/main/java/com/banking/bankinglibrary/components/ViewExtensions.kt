package com.banking.bankinglibrary.components

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** Tint this [Drawable] with the color resource [colorRes] and return it. */
fun Drawable.tintDrawable(
    context: Context,
    @ColorRes colorRes: Int
): Drawable {
    val colorInt = ContextCompat.getColor(context, colorRes)
    // SRC_ATOP keeps the drawable's own alpha, so only opaque pixels take the color. The filter is
    // set on this instance, which is returned.
    setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP)
    return this
}

/**
 * Apply [color] to all non-transparent pixels in this [ImageView].
 *
 * @param color The color resource.
 */
fun ImageView.tintImageView(
    @ColorRes color: Int
) {
    val colorInt = ContextCompat.getColor(context, color)
    setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP)
}

/**
 * A [Bundle] is considered "non-null" for a [key] if and only if:
 * 1. It is non-null; and
 * 2. It contains the given [key]; and
 * 3. The corresponding value for [key] is non-null.
 *
 * @param key A key for which we want to check the value's non-nullness
 * @return true if and only if this Bundle fulfill the conditions described above
 */
fun Bundle?.containsNonNull(key: String): Boolean {
    return this?.let {
        // containsKey alone is true for a key stored with a null value, so the value itself is
        // checked too. A null Bundle gives false.
        it.containsKey(key) && (it[key] != null)
    } ?: false
}

/** Retrieve the [Drawable] from [this] [Resources] based on [drawableRes], and return the tinted
 * [Drawable] using [tintDrawable] */
fun Resources.getTintedDrawable(
    context: Context,
    @DrawableRes drawableRes: Int,
    @ColorRes  colorRes: Int
): Drawable {
    // Throws a NullPointerException if no drawable comes back for drawableRes.
    val drawable = getDrawable(drawableRes, context.theme)!!
    return drawable.tintDrawable(context, colorRes)
}

fun buildMissingArgsMessage(keys: Array<out String>): String {
    val sb = StringBuilder()
    keys.forEach {
        // For keys "a" and "b" the text is " {a}  {b} ", with literal braces around each key.
        sb.append(" {$it} ")
    }
    return "This fragment requires $sb to be passed in as arguments"
}

/**
 * Check the [keys] exist in this [Bundle] and are not null.
 * Throw an [IllegalStateException] exception otherwise.
 *
 * @param keys Arguments keys
 */
fun Bundle?.requireArgs(vararg keys: String) {
    keys.forEach {
        if (!containsNonNull(it)) {
            // Stops at the first missing key, but the message lists every required key, not just
            // the missing one.
            val message = buildMissingArgsMessage(keys = keys)
            throw IllegalStateException(message)
        }
    }
}

fun TextView.setTextResIfValid(@StringRes stringRes: Int) {
    // -1 means no resource, and the current value is left unchanged.
    if (stringRes != -1)
        text = resources.getString(stringRes)
}

fun ImageView.setImageResourceIfValid(@DrawableRes drawableRes: Int) {
    if (drawableRes != -1)
        this.setImageResource(drawableRes)
}
