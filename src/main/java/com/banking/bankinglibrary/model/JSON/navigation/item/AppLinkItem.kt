package com.banking.bankinglibrary.model.JSON.navigation.item

/** Opens another installed app, named by its package (appId). */
class AppLinkItem @JvmOverloads constructor(
    var appId: String? = null,
    id: String? = null,
    featureId: String? = null,
    type: Type? = Type.APPLINK
) : Item(id, featureId, type)
