package com.banking.bankinglibrary.model.JSON.navigation.widget

/** A list (or grid) of the listed items, with where icons show and how many columns. */
class NavigationListWidget : Widget("", Type.NAVIGATION_LIST.value) {
    enum class ColumnCount { ONE_COLUMN, TWO_COLUMN }

    enum class IconPosition { NONE, ITEM, MENU_GROUP, ALL }

    var itemIds: List<String> = emptyList()
    var columnCount: ColumnCount? = null
    var iconPosition: IconPosition? = null
}
