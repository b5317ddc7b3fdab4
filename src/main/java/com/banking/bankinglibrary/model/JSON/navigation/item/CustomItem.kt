package com.banking.bankinglibrary.model.JSON.navigation.item

/** A custom link handled by the app. */
class CustomItem @JvmOverloads constructor(
    var url: String = "",
    id: String? = null,
    featureId: String? = null,
    type: Type? = Type.CUSTOM
) : Item(id, featureId, type)
