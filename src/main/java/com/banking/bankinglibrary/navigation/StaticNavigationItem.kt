package com.banking.bankinglibrary.navigation

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.navigation.item.Item

/**
 * The app's built-in navigation destinations. A STANDARD entry's id is the featureId the
 * navigation configuration gives the item (matched exactly; business-banking features start with
 * "BB"; deep links use the id in lower case); the entries for the other item kinds (SSO, PUBLIC,
 * CUSTOM, APPLINK, MENU_GROUP) are keyed by the item type's value, as NavigationManager looks
 * non-standard items up by type. labelResourceId is the title shown when the configuration has no
 * label for the item.
 */
enum class StaticNavigationItem(val id: String, val type: Item.Type, val labelResourceId: Int) {
    ACCOUNTS("Accounts", Item.Type.STANDARD, R.string.static_nav_accounts),
    TRANSFERS("Transfers", Item.Type.STANDARD, R.string.static_nav_transfers),
    BILLPAY("BillPay", Item.Type.STANDARD, R.string.static_nav_billpay),
    RDC("RDC", Item.Type.STANDARD, R.string.static_nav_rdc),
    P2P("P2P", Item.Type.STANDARD, R.string.static_nav_p2p),
    REWARDS("Rewards", Item.Type.STANDARD, R.string.static_nav_rewards),
    MOBILE_CASH("MobileCash", Item.Type.STANDARD, R.string.static_nav_mobile_cash),
    SETTINGS("Settings", Item.Type.STANDARD, R.string.static_nav_settings),
    MESSAGES("Messages", Item.Type.STANDARD, R.string.static_nav_messages),
    LOCATIONS("Locations", Item.Type.STANDARD, R.string.static_nav_locations),
    RECEIPTS("Receipts", Item.Type.STANDARD, R.string.static_nav_receipts),
    MARKETING_FEED("MarketingFeed", Item.Type.STANDARD, R.string.static_nav_marketing_feed),
    JHAZELLE("JackHenryZelle", Item.Type.STANDARD, R.string.static_nav_zelle),
    FISERVZELLE("FiservZelle", Item.Type.STANDARD, R.string.static_nav_zelle),
    ONDOT("Ondot", Item.Type.STANDARD, R.string.static_nav_card_hub),
    OBSARIX("Obsarix", Item.Type.STANDARD, R.string.static_nav_crypto),
    GLIA_CHAT("GliaChat", Item.Type.STANDARD, R.string.static_nav_glia_chat),
    GLIA_VOICE("GliaVoice", Item.Type.STANDARD, R.string.static_nav_glia_voice),
    GLIA_VIDEO("GliaVideo", Item.Type.STANDARD, R.string.static_nav_glia_video),
    GLIA_NAV("GliaNav", Item.Type.STANDARD, R.string.static_nav_glia_nav),
    MORE("More", Item.Type.STANDARD, R.string.static_nav_more),
    BMA_ACCOUNTS("BBAccounts", Item.Type.STANDARD, R.string.static_nav_accounts),
    BMA_TRANSFERS("BBTransfers", Item.Type.STANDARD, R.string.static_nav_transfers),
    BMA_BILL_PAY("BBBillPay", Item.Type.STANDARD, R.string.static_nav_billpay),
    BMA_RDC("BBRDC", Item.Type.STANDARD, R.string.static_nav_rdc),
    BMA_SETTINGS("BBSettings", Item.Type.STANDARD, R.string.static_nav_settings),
    BMA_MESSAGES("BBMessages", Item.Type.STANDARD, R.string.static_nav_messages),
    BMA_FISERV_ZELLE("BBFiservZelle", Item.Type.STANDARD, R.string.static_nav_zelle),
    BMA_APPROVAL("BBApprovals", Item.Type.STANDARD, R.string.static_nav_approvals),
    BMA_USER_ACCESS("BBUserAccess", Item.Type.STANDARD, R.string.static_nav_user_access),
    BMA_BB_PAYMENT("BBPayment", Item.Type.STANDARD, R.string.static_nav_bb_payment),
    BMA_MANAGE_ACH_POSITIVE_PAY("BBManageACHPositivePay", Item.Type.STANDARD, R.string.static_nav_positive_pay),
    BMA_MANAGE_CHECK_POSITIVE_PAY("BBManageCheckPositivePay", Item.Type.STANDARD, R.string.static_nav_positive_pay),
    BMA_DECISION_ACH_POSITIVE_PAY("BBDecisionACHPositivePay", Item.Type.STANDARD, R.string.static_nav_positive_pay),
    SSO(Item.Type.SSO.value, Item.Type.SSO, R.string.static_nav_sso),
    PUBLIC(Item.Type.PUBLIC.value, Item.Type.PUBLIC, R.string.static_nav_link),
    CUSTOM(Item.Type.CUSTOM.value, Item.Type.CUSTOM, R.string.static_nav_link),
    APPLINK(Item.Type.APPLINK.value, Item.Type.APPLINK, R.string.static_nav_link),
    MENU_GROUP(Item.Type.MENU_GROUP.value, Item.Type.MENU_GROUP, R.string.static_nav_more)
}
