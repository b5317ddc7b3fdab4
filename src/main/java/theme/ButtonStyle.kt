/*
 * Builds button stylers from a colour source, a text colour source and an inverted flag. Each
 * styler makes a background and a text colour list for the style passed in: a filled shape or a
 * transparent one with an outline, and text in the fill-contrast or outline colour.
 */
package theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.banking.core.ui.widgets.Button
import com.banking.core.ui.widgets.ButtonStyler

/**
 * The app's button looks for core Buttons, in the brand colours. A primary button is filled, a
 * secondary one outlined; DEFAULT draws both in neutral grey, SECONDARY swaps fill and outline.
 */
object ButtonStyle {

    /**
     * The colours are lambdas read on each call, so brand colours stored after start-up show on
     * buttons styled later.
     */
    private class Styler(private val color: () -> Int, private val textOnFill: () -> Int, private val inverted: Boolean) :
        ButtonStyler {

        /**
         * Example: SECONDARY has inverted set to true, so a PRIMARY style gives (true != true),
         * which is false, and the button is outlined. Any other style gives true and a filled
         * button.
         */
        private fun filled(style: Button.Style) = (style == Button.Style.PRIMARY) != inverted

        override fun createBackground(context: Context, style: Button.Style): Drawable {
            val density = context.resources.displayMetrics.density
            return GradientDrawable().apply {
                // At density 2 this gives a 16 px radius and, below, a 4 px stroke.
                cornerRadius = 8 * density
                if (filled(style)) setColor(color()) else {
                    setColor(Color.TRANSPARENT)
                    setStroke(Math.round(2 * density), color())
                }
            }
        }

        override fun createTextColors(style: Button.Style): ColorStateList {
            val enabled = if (filled(style)) textOnFill() else color()
            return ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(Color.GRAY, enabled)
            )
        }
    }

    @JvmField
    val PRIMARY: ButtonStyler = Styler({ ThemeColors.getButtonColor() }, { ThemeColors.getButtonTextColor() }, false)

    @JvmField
    val SECONDARY: ButtonStyler = Styler({ ThemeColors.getButtonColor() }, { ThemeColors.getButtonTextColor() }, true)

    @JvmField
    val DEFAULT: ButtonStyler = Styler({ Color.DKGRAY }, { Color.WHITE }, false)

    /**
     * The same instance as PRIMARY under another name.
     */
    @JvmField
    val primary: ButtonStyler = PRIMARY
}
