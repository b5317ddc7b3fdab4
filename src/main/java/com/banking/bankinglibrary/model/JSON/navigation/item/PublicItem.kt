package com.banking.bankinglibrary.model.JSON.navigation.item

/** A public web page, opened without sign-on. */
class PublicItem @JvmOverloads constructor(
    var url: String = "",
    id: String? = null,
    featureId: String? = null,
    type: Type? = Type.PUBLIC
) : Item(id, featureId, type)
