package com.banking.bankinglibrary.model.JSON.navigation.widget

/** A bar of shortcut buttons to the listed items. */
class QuickActionBarWidget : Widget("", Type.QUICK_ACTION_BAR.value) {
    var itemIds: List<String> = emptyList()
}
