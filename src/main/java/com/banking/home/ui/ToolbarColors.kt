package com.banking.home.ui

import theme.ThemeColors

/**
 * The home page toolbar's colours: the theme's toolbar background and icon tint, as ThemeColors
 * gives them.
 */
class ToolbarColors private constructor() {
    fun toolbarBackground(): Int = ThemeColors.backgroundColor()

    fun toolbarTint(): Int = ThemeColors.tintColor()

    companion object {
        @JvmStatic
        val instance = ToolbarColors()
    }
}
