package com.banking.bankinglibrary.model.JSON.navigation.item

/** A single-sign-on web destination, optionally with the SDK bridges its page needs. */
class SSOItem @JvmOverloads constructor(
    var url: String? = null,
    var hideToolBar: Boolean = true,
    id: String? = null,
    featureId: String? = null,
    type: Type? = Type.SSO
) : Item(id, featureId, type) {

    /** An SDK the SSO page talks to, with the domains it may be used from. */
    class NavigationLinkSDK(
        var id: String? = null,
        var whitelistDomains: List<String>? = null
    )

    var sdks: List<NavigationLinkSDK> = emptyList()

    fun getHideToolbar(): Boolean = hideToolBar
}
