package com.banking.bankinglibrary.model.JSON.navigation.item

/** A configured page made of widgets, listed by id. */
class PageItem : Item(null, null, Type.PAGE) {
    var widgetIds: List<String> = emptyList()
}
