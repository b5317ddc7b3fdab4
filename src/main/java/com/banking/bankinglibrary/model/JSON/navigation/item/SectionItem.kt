package com.banking.bankinglibrary.model.JSON.navigation.item

import com.banking.bankinglibrary.model.JSON.LocalizationLabel

/** A menu group: a titled section listing other items by id. */
class SectionItem : Item(null, null, Type.MENU_GROUP) {
    var itemIds: List<String> = emptyList()
    var description: LocalizationLabel? = null
}
