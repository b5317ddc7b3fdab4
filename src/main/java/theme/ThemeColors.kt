package theme

import android.content.res.ColorStateList
import android.graphics.Color
import accounts.notifications.PreferencesHelper
import com.banking.R

/**
 * The FI's brand colours. BrandingManager stores them in the app preferences under the keys
 * below when the branding configuration arrives; until then each reads as the app's default.
 */
object ThemeColors {

    const val DEFAULT_PRIMARY = 0xFF1F4E8C.toInt()
    /** The accent: selected tabs and bar labels on the primary bar, so light enough to read on it. */
    const val DEFAULT_SECONDARY = 0xFFF57C00.toInt()

    /** key → default, for every colour BrandingManager stores. */
    private val defaults = mapOf(
        "primary_color" to DEFAULT_PRIMARY,
        "primary_text_color" to Color.WHITE,
        "secondary_color" to DEFAULT_SECONDARY,
        "secondary_text_color" to Color.WHITE,
        "action_bar_color" to DEFAULT_PRIMARY,
        "action_bar_text_color" to Color.WHITE,
        "button_color" to DEFAULT_PRIMARY,
        "button_text_color" to Color.WHITE,
        "login_menu_item_color" to 0xFFDDE4EE.toInt(),
        "login_menu_item_border_color" to 0xFFA5B8D1.toInt(),
        "section_header_color" to 0xFFDDE4EE.toInt(),
        "dialog_header_color" to 0xFFC8D4E4.toInt()
    )

    /** The stored colour for key, or its default. */
    @JvmStatic
    fun color(key: String): Int = PreferencesHelper.getIntWithDefault(key, defaults[key] ?: DEFAULT_PRIMARY)

    @JvmStatic fun getInstance(): ThemeColors = this

    // Brand primary and the text drawn on it.
    @JvmStatic fun getPrimaryColor(): Int = color("primary_color")
    @JvmStatic fun primary(): Int = getPrimaryColor()
    @JvmStatic fun primaryColor(): Int = getPrimaryColor()
    @JvmStatic fun getBrandColor(): Int = getPrimaryColor()
    @JvmStatic fun getDefaultColor(): Int = getPrimaryColor()
    @JvmStatic fun getIconColor(): Int = getPrimaryColor()
    @JvmStatic fun getIconTint(): Int = getPrimaryColor()
    @JvmStatic fun getIconTintColor(): Int = getPrimaryColor()
    @JvmStatic fun getTextColor(): Int = color("primary_text_color")
    @JvmStatic fun text(): Int = getTextColor()
    @JvmStatic fun textColor(): Int = getTextColor()
    @JvmStatic fun getTitleTextColor(): Int = getTextColor()

    // Brand secondary, the accent.
    @JvmStatic fun getSecondaryColor(): Int = color("secondary_color")
    @JvmStatic fun getAccentColor(): Int = getSecondaryColor()
    @JvmStatic fun accentColor(): Int = getSecondaryColor()

    // Header / toolbar background and what is drawn on it.
    @JvmStatic fun getToolbarColor(): Int = color("action_bar_color")
    @JvmStatic fun toolbarColor(): Int = getToolbarColor()
    @JvmStatic fun getBackgroundColor(): Int = getToolbarColor()
    @JvmStatic fun backgroundColor(): Int = getToolbarColor()
    @JvmStatic fun getToolbarIconColor(): Int = color("action_bar_text_color")
    @JvmStatic fun toolbarIconColor(): Int = getToolbarIconColor()
    @JvmStatic fun getForegroundColor(): Int = getToolbarIconColor()
    @JvmStatic fun foregroundColor(): Int = getToolbarIconColor()
    @JvmStatic fun getTintColor(): Int = getToolbarIconColor()
    @JvmStatic fun tintColor(): Int = getToolbarIconColor()

    // Buttons.
    @JvmStatic fun getButtonColor(): Int = color("button_color")
    @JvmStatic fun buttonBackgroundColor(): Int = getButtonColor()
    @JvmStatic fun getButtonTextColor(): Int = color("button_text_color")
    @JvmStatic fun buttonTextColor(): Int = getButtonTextColor()

    // Section and dialog headers, cards and toasts (light tints of the brand).
    @JvmStatic fun getHeaderBackgroundColor(): Int = color("section_header_color")
    @JvmStatic fun headerBackgroundColor(): Int = getHeaderBackgroundColor()
    @JvmStatic fun sectionHeaderBackgroundColor(): Int = getHeaderBackgroundColor()
    @JvmStatic val subHeaderColor: Int get() = getHeaderBackgroundColor()
    @JvmStatic fun getHeaderColor(): Int = color("dialog_header_color")
    @JvmStatic fun getCardBackgroundColor(): Int = color("login_menu_item_color")
    @JvmStatic fun getToastColor(): Int = getCardBackgroundColor()
    @JvmStatic fun getBorderColor(): Int = color("login_menu_item_border_color")

    /** Checked views in the primary colour, the rest light grey. */
    @JvmStatic
    fun getCheckedColorStateList(): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(getPrimaryColor(), Color.LTGRAY)
    )

    @JvmStatic fun favoriteIconResource(): Int = R.drawable.favorite_icon
}
