package com.banking.bankinglibrary.navigation

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.navigation.item.Item

/**
 * The app's built-in navigation destinations. A STANDARD entry's id is the featureId the
 * navigation configuration gives the item; the entries for the other item kinds (SSO, PUBLIC,
 * CUSTOM, APPLINK, MENU_GROUP) are keyed by the item type's value, as NavigationManager looks
 * non-standard items up by type. labelResourceId is the title shown when the configuration has no
 * label for the item.
 */
enum class StaticNavigationItem(val id: String, val type: Item.Type, val labelResourceId: Int) {
    ACCOUNTS("accounts", Item.Type.STANDARD, R.string.static_nav_accounts),
    TRANSFERS("transfers", Item.Type.STANDARD, R.string.static_nav_transfers),
    BILLPAY("billpay", Item.Type.STANDARD, R.string.static_nav_billpay),
    RDC("rdc", Item.Type.STANDARD, R.string.static_nav_rdc),
    P2P("p2p", Item.Type.STANDARD, R.string.static_nav_p2p),
    REWARDS("rewards", Item.Type.STANDARD, R.string.static_nav_rewards),
    MOBILE_CASH("mobilecash", Item.Type.STANDARD, R.string.static_nav_mobile_cash),
    SETTINGS("settings", Item.Type.STANDARD, R.string.static_nav_settings),
    MESSAGES("messages", Item.Type.STANDARD, R.string.static_nav_messages),
    LOCATIONS("locations", Item.Type.STANDARD, R.string.static_nav_locations),
    RECEIPTS("receipts", Item.Type.STANDARD, R.string.static_nav_receipts),
    MARKETING_FEED("marketingfeed", Item.Type.STANDARD, R.string.static_nav_marketing_feed),
    JHAZELLE("jackhenryzelle", Item.Type.STANDARD, R.string.static_nav_zelle),
    FISERVZELLE("fiservzelle", Item.Type.STANDARD, R.string.static_nav_zelle),
    ONDOT("cardhub", Item.Type.STANDARD, R.string.static_nav_card_hub),
    OBSARIX("obsarix", Item.Type.STANDARD, R.string.static_nav_crypto),
    GLIA_CHAT("gliachat", Item.Type.STANDARD, R.string.static_nav_glia_chat),
    GLIA_VOICE("gliavoice", Item.Type.STANDARD, R.string.static_nav_glia_voice),
    GLIA_VIDEO("gliavideo", Item.Type.STANDARD, R.string.static_nav_glia_video),
    GLIA_NAV("glianav", Item.Type.STANDARD, R.string.static_nav_glia_nav),
    MORE("more", Item.Type.STANDARD, R.string.static_nav_more),
    BMA_ACCOUNTS("bma_accounts", Item.Type.STANDARD, R.string.static_nav_accounts),
    BMA_TRANSFERS("bma_transfers", Item.Type.STANDARD, R.string.static_nav_transfers),
    BMA_BILL_PAY("bma_billpay", Item.Type.STANDARD, R.string.static_nav_billpay),
    BMA_RDC("bma_rdc", Item.Type.STANDARD, R.string.static_nav_rdc),
    BMA_SETTINGS("bma_settings", Item.Type.STANDARD, R.string.static_nav_settings),
    BMA_MESSAGES("bma_messages", Item.Type.STANDARD, R.string.static_nav_messages),
    BMA_FISERV_ZELLE("bma_fiservzelle", Item.Type.STANDARD, R.string.static_nav_zelle),
    BMA_APPROVAL("bma_approvals", Item.Type.STANDARD, R.string.static_nav_approvals),
    BMA_USER_ACCESS("bma_useraccess", Item.Type.STANDARD, R.string.static_nav_user_access),
    BMA_BB_PAYMENT("bma_bbpayment", Item.Type.STANDARD, R.string.static_nav_bb_payment),
    BMA_MANAGE_ACH_POSITIVE_PAY("bma_manageachpositivepay", Item.Type.STANDARD, R.string.static_nav_positive_pay),
    BMA_MANAGE_CHECK_POSITIVE_PAY("bma_managecheckpositivepay", Item.Type.STANDARD, R.string.static_nav_positive_pay),
    BMA_DECISION_ACH_POSITIVE_PAY("bma_decisionachpositivepay", Item.Type.STANDARD, R.string.static_nav_positive_pay),
    SSO(Item.Type.SSO.value, Item.Type.SSO, R.string.static_nav_sso),
    PUBLIC(Item.Type.PUBLIC.value, Item.Type.PUBLIC, R.string.static_nav_link),
    CUSTOM(Item.Type.CUSTOM.value, Item.Type.CUSTOM, R.string.static_nav_link),
    APPLINK(Item.Type.APPLINK.value, Item.Type.APPLINK, R.string.static_nav_link),
    MENU_GROUP(Item.Type.MENU_GROUP.value, Item.Type.MENU_GROUP, R.string.static_nav_more)
}
