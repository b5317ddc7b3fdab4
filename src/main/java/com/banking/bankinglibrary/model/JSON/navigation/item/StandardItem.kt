package com.banking.bankinglibrary.model.JSON.navigation.item

/** A built-in screen of the app; pageType selects its variant. */
class StandardItem @JvmOverloads constructor(
    var url: String? = null,
    var pageType: String? = null,
    id: String? = null,
    featureId: String? = null,
    type: Type? = Type.STANDARD
) : Item(id, featureId, type)
