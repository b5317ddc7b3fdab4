package com.banking.bankinglibrary.model.JSON.navigation.item

/** A menu group: a titled section listing other items by id. */
class SectionItem : Item(null, null, Type.MENU_GROUP) {
    var itemIds: List<String> = emptyList()
}
