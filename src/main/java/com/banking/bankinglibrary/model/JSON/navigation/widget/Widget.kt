package com.banking.bankinglibrary.model.JSON.navigation.widget

/**
 * A block of a configured page. Its JSON "type" (a [Type] value) picks the subclass
 * (see NavigationHelper.createWidgetTypeAdapterFactory).
 */
open class Widget @JvmOverloads constructor(
    var id: String = "",
    var type: String? = null
) {
    enum class Type(val value: String) {
        QUICK_ACTION_BAR("QUICK_ACTION_BAR"),
        NAVIGATION_LIST("NAVIGATION_LIST"),
        NOTE("NOTE")
    }
}
