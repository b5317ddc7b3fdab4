/*
 * Central navigation for the app: it turns configured navigation items into tab bar entries,
 * lookups and screen launches. The first request for the tab bar items builds all the caches in a
 * fixed order: visible items from the navigation configuration, then widgets, then the tab bar
 * list, then a menu map of the tab bar items plus the children of their pages and menu groups.
 * Guest and logged-in sessions each keep their own maps and lists, and the session's login state
 * chooses which one a call reads. navigateToItem maps an item to a static destination, then either
 * builds an Intent that startActivityForItem launches or does the work itself (dialogs, SSO, chat,
 * marketing feed) and launches nothing. Feature item maps are supplied from outside through the
 * two setters, and clearCaches empties only the logged-in maps so the next request rebuilds them.
 */
package com.banking.bankinglibrary.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.ApprovalsActivity
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.FiservZelleActivity
import com.banking.bankinglibrary.activities.GliaController
import com.banking.bankinglibrary.activities.GliaController.GliaType
import com.banking.bankinglibrary.activities.JackHenryZelleActivity
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.LocationActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.activities.MCWActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.PRListActivity
import com.banking.bankinglibrary.activities.RDCCheckDepositActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import com.banking.bankinglibrary.activities.RDCNoCameraActivity
import com.banking.bankinglibrary.activities.ReceiptsActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.UserAccessActivity
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.events.DeeplinkDialogEvent
import com.banking.bankinglibrary.model.JSON.fiConfiguration.DemoConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnSecureLoginConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnsecureRDCConfig
import com.banking.bankinglibrary.model.JSON.navigation.Navigation
import com.banking.bankinglibrary.model.JSON.navigation.item.AppLinkItem
import com.banking.bankinglibrary.model.JSON.navigation.item.CustomItem
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.PageItem
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem
import com.banking.bankinglibrary.model.JSON.navigation.item.StandardItem
import com.banking.bankinglibrary.model.JSON.navigation.widget.NavigationListWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.QuickActionBarWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget
import com.banking.bankinglibrary.model.JSON.userConfiguration.ApigeeConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.QuickLinksConfiguration
import com.banking.bankinglibrary.navigation.StaticNavigationItem.*
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity
import com.banking.bankinglibrary.utils.HomeNavigation
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.LabelModel
import app.config.ConfigurationRegistry
import app.config.FiConfigs
import app.contracts.ScreenModelProvider
import di.DependencyResolver
import logging.Logger
import badges.BadgeCounter
import platform.FeatureAvailability
import accounts.notifications.PlatformUtils
import app.session.AppSession
import app.navigation.NavigationHelper
import app.navigation.SsoLauncher
import analytics.AnalyticsTracker
import java.util.Locale
import java.util.UUID

object NavigationManager {

    /**
     * Visible items from the guest navigation configuration, keyed by item id. loadItems adds to
     * it and nothing here ever clears it, so guest entries last for the life of the process.
     */
    private var guestItemsById: LinkedHashMap<String, Item> = LinkedHashMap()
    /**
     * Visible items from the logged-in navigation configuration, keyed by item id. clearCaches
     * empties it, so the next tab bar request reloads it.
     */
    private var loggedInItemsById: LinkedHashMap<String, Item> = LinkedHashMap()

    //Lookup table for all navigation items reachable  in the app
    private var loggedInMenuItemsById: LinkedHashMap<String, Item> = LinkedHashMap()
    /**
     * Guest counterpart of the menu map. rebuildItemMap replaces the whole map rather than adding
     * to it.
     */
    private var guestMenuItemsById: LinkedHashMap<String, Item> = LinkedHashMap()

    /**
     * Supplied from outside through setLoggedInFeatureItems and may be set to null, so lookups use
     * safe calls. clearCaches does not reset it.
     */
    private var loggedInFeatureItems: LinkedHashMap<String, Item>? = LinkedHashMap()

    /**
     * Guest feature items, also set only through setGuestFeatureItems; a null map makes
     * findGuestFeatureItem return null.
     */
    private var guestFeatureItems: LinkedHashMap<String, Item>? = LinkedHashMap()

    //Lookup table for all static navigation items
    val staticItemsById: HashMap<String, StaticNavigationItem> =
        HashMap()

    // Navigation items reached directly from the main menu / bottom navigation plate
    private var loggedInTabBarItems: ArrayList<Item> = ArrayList()
    /**
     * Guest tab bar items in the order of the configured id list. An empty list is taken to mean
     * "not loaded yet" and triggers a full reload.
     */
    private var guestTabBarItems: ArrayList<Item> = ArrayList()

    /**
     * Guest widgets keyed by widget id, used to resolve a page's widget ids into widgets.
     */
    private var guestWidgetsById: LinkedHashMap<String, Widget> = LinkedHashMap()

    /**
     * Logged-in widgets keyed by widget id; clearCaches empties it together with the other
     * logged-in caches.
     */
    private var loggedInWidgetsById: LinkedHashMap<String, Widget> = LinkedHashMap()

    /**
     * Built on first use from every STANDARD static item whose enum name does not start with
     * "BMA", keyed by the lowercased id so callers can match ids without regard to case.
     * associateBy returns a LinkedHashMap, a HashMap subclass, so the cast holds. When two ids
     * lowercase to the same key, the later enum value wins.
     */
    val standardDeeplinkNavigationItems: HashMap<String, StaticNavigationItem> by lazy {
        StaticNavigationItem.values()
            .filter { it.type == Item.Type.STANDARD && !it.name.startsWith("BMA") }
            .associateBy { it.id.lowercase(Locale.ROOT) } as HashMap<String, StaticNavigationItem>
    }

    /**
     * Fills staticItemsById as soon as the object is first touched, so navigateToItem can always
     * resolve destinations even before any navigation data is loaded.
     */
    init {
        initStaticItems()
    }

    /**
     * Returns the navigation index of the first item with given label.
     *
     * @param label
     * @return Index of the first navigation item with label or -1 if not found.
     */
    fun indexOfItemWithLabel(label: String?): Int {
        // A null label cannot match any item, so it is reported as not found rather than compared.
        if (label == null) {
            return -1
        }
        // The index refers to the tab bar list for the current session state; calling
        // getNavigationItems here can trigger the full load if that list is still empty.
        return getNavigationItems().indexOfFirst {
            when (it.type) {
                Item.Type.STANDARD,
                Item.Type.SSO,
                Item.Type.PUBLIC,
                Item.Type.APPLINK,
                Item.Type.CUSTOM -> it.fetchLabel() == label
                // A page tab matches when any item reachable through its widgets, including the
                // children of menu groups on the page, carries the label.
                Item.Type.PAGE -> pageContainsLabel(it as PageItem, label)
                // A menu group tab matches when one of its listed child items has the label; the
                // group's own label is not compared.
                Item.Type.MENU_GROUP -> containsItemLabel((it as SectionItem).itemIds, label)
            }
        }
    }

    /**
     * Returns the navigation index of the given item, or -1 when it is not a tab bar item.
     */
    fun getItemIndex(item: Item?): Int = getNavigationItems().indexOf(item)

    /** The navigation index of the tab bar item whose feature is this static item, or -1. */
    fun getItemIndex(item: StaticNavigationItem): Int = getNavigationItems().indexOfFirst { it.featureId == item.id }

    /**
     * Reads the login state once from the session and returns that state's tab bar items, loading
     * them first if needed.
     */
    fun getNavigationItems(): List<Item> =
        getNavigationItemsForState(AppSession.getInstance().isLoggedIn)

    /**
     * Returns navigation items for the given login state.
     *
     * @param isLoggedIn The logged in state for which to return navigation items
     * @return List of navigation items
     */
    fun getNavigationItemsForState(isLoggedIn: Boolean): List<Item> {
        // Picks the cached list for the requested state; a non-empty list is returned as is
        // without reading any configuration.
        val navigationItems =
            if (isLoggedIn) loggedInTabBarItems else guestTabBarItems
        if (navigationItems.size > 0)
            return navigationItems

        // The loaders below read the session's current login state, not the isLoggedIn argument,
        // so they fill only the caches for the session's state. The order matters: tab bar items
        // are looked up in the item map, and rebuildItemMap needs both the tab bar list and the
        // widgets to expand pages.
        loadNavigationItems()
        loadWidgetLists()
        loadTabBarItems()
        rebuildItemMap()

        // If the configuration produced no tab bar items, this is still empty and the next call
        // repeats the whole load.
        return if (isLoggedIn) loggedInTabBarItems else guestTabBarItems

    }

    /**
     * lookup an item by its featureId from the loggedInFeatureItems
     */
    fun findLoggedInFeatureItem(id: String): Item? =
        loggedInFeatureItems?.values?.firstOrNull { it.featureId.equals(id, ignoreCase = true) }

    /**
     * lookup an item by its featureId from the guestFeatureItems
     */
    fun findGuestFeatureItem(id: String): Item? =
        guestFeatureItems?.values?.firstOrNull { it.featureId.equals(id, ignoreCase = true) }

    /**
     * Picks the check deposit screen. For example, the ALVETEC vendor with newAlvetecUIEnabled
     * true and demo off gets RDCCheckDepositActivity, while the same vendor with demo on, or any
     * other vendor, gets the get-started screen when hasCamera is true and the no-camera screen
     * otherwise.
     */
    fun createVendorIntent(
        context: Context,
        vendorName: String,
        newAlvetecUIEnabled: Boolean,
        newAlvetecVersionEnabled: Boolean,
        isDemoConfigEnabled: Boolean,
        hasCamera: Boolean
    ): Intent {
        // The new Alvetec screen is used only for the Alvetec vendor, with either new flag set and
        // the demo config off. Every other case falls back to the camera check.
        return if (vendorName.equals(UnsecureRDCConfig.VendorType.ALVETEC.vendorName, ignoreCase = true)
            && (newAlvetecUIEnabled || newAlvetecVersionEnabled)
            && !isDemoConfigEnabled
        ) {
            Intent(context, RDCCheckDepositActivity::class.java)
        } else {
            createRdcIntent(context, hasCamera)
        }
    }

    /**
     * Widget types are compared as strings against the enum values; only navigation lists and
     * quick action bars contribute item ids, and any other widget type adds none.
     */
    private fun getWidgetItemIds(widget: Widget): List<String> = when {
        widget.type == Widget.Type.NAVIGATION_LIST.value -> (widget as NavigationListWidget).itemIds
        widget.type == Widget.Type.QUICK_ACTION_BAR.value -> (widget as QuickActionBarWidget).itemIds
        else -> emptyList()
    }

    /**
     * Return navigation widgets for the current login state.
     *
     * @return The navigation widgets for the current login state.
     */
    fun getWidgets(): LinkedHashMap<String, Widget> =
        if (AppSession.getInstance().isLoggedIn) loggedInWidgetsById else guestWidgetsById

    /**
     * True only when the item is one of the current state's tab bar entries; an item nested inside
     * a page or menu group does not count.
     */
    fun isBottomNavigationItem(destination: Item?): Boolean =
        getNavigationItems().contains(destination)

    /**
     * Deep link hosts get different handling: they receive a dialog event and are finished after
     * the marketing feed opens.
     */
    private fun isDeepLinkActivity(activity: IFSActivityController): Boolean =
        activity is DeepLinkActivity

    /**
     * Decides at load time which configured items enter the item maps. STANDARD items depend on
     * their feature switch, SSO items are dropped when the helper flags them as tap-pay, and every
     * other type is always kept.
     */
    private fun isItemVisible(item: Item): Boolean = when (item.type) {
        Item.Type.STANDARD -> isFeatureEnabled(item)
        Item.Type.SSO -> !NavigationHelper.isTapPaySso(item as SSOItem)
        else -> true
    }

    /**
     * Checks whether a feature is listed as hidden in the quick links configuration.
     *
     * @param id - Feature id.
     * @return true if the feature is hidden otherwise false.
     */
    fun isFeatureHidden(id: String?): Boolean {
        // Hidden features come from the quick links configuration. A null or empty list means
        // nothing is hidden, whatever id is passed.
        val quickLinksConfiguration =
            ConfigurationRegistry.getConfiguration(QuickLinksConfiguration::class.java)
        val hiddenFeatures = quickLinksConfiguration.hiddenFeatures
        return hiddenFeatures?.isNotEmpty() == true &&
                hiddenFeatures.contains(id)
    }

    /**
     * Resolves the ids through the current state's item map, so ids of items that were filtered
     * out as invisible never match.
     */
    private fun containsItemLabel(itemIds: List<String>?, label: String?): Boolean =
        getItemsByIds(itemIds).any { it.fetchLabel() == label }

    /**
     * Accepts both the retail and the BMA messages ids, ignoring case.
     */
    private fun isMessagesFeature(id: String) =
        id.equals(MESSAGES.id, ignoreCase = true) || id.equals(BMA_MESSAGES.id, ignoreCase = true)

    /**
     * Checks if an item with a particular label exists in a page item.
     *
     * @param pageItem
     * @param label
     * @return Returns true if an item with label exists.
     */
    private fun pageContainsLabel(pageItem: PageItem?, label: String?): Boolean =
        collectPageItems(pageItem).any { it.fetchLabel() == label }

    /**
     * Same pattern as isMessagesFeature, for the two settings ids.
     */
    private fun isSettingsFeature(id: String) =
        id.equals(SETTINGS.id, ignoreCase = true) || id.equals(BMA_SETTINGS.id, ignoreCase = true)

    /**
     * Checks whether the feature of a standard navigation item is enabled.
     *
     * @param item - navigation link item
     * @return true if the item is enabled otherwise not.
     */
    private fun isFeatureEnabled(item: Item): Boolean {
        // Comparison here is exact and case sensitive, unlike the id lookups elsewhere; a feature
        // id with no branch below counts as enabled.
        val featureId = item.featureId

        return when {
            featureId == TRANSFERS.id -> Utils.isTransfersEnabled()
            featureId == BILLPAY.id -> Utils.getBooleanResource(R.bool.bill_pay_enabled)
            // Deposit is hidden on a tablet with no camera, even when the deposit resource flag is
            // on; phones without a camera still show it.
            featureId == RDC.id -> Utils.getBooleanResource(R.bool.deposit_enabled) &&
                    !(PlatformUtils.isTablet() && !PlatformUtils.hasCamera())
            featureId == P2P.id -> Utils.isP2pEnabled()
            featureId == GLIA_CHAT.id -> Utils.isGliaEnabled()
            featureId == GLIA_VOICE.id -> Utils.isGliaEnabled()
            featureId == GLIA_VIDEO.id -> Utils.isGliaEnabled()
            featureId == GLIA_NAV.id -> Utils.isGliaEnabled()
            featureId == REWARDS.id -> Utils.isPurchaseRewardsEnabled()
            featureId == MOBILE_CASH.id -> Utils.isPelnoViaEnabled()
            featureId == LOCATIONS.id -> Utils.isGoogleMapsAvailable()
            featureId == MARKETING_FEED.id -> Utils.isMarketingNotificationsEnabled()
            featureId == RECEIPTS.id -> Utils.isReceiptsEnabled()
            featureId == JHAZELLE.id -> Utils.isJackHenryZelleEnabled()
            featureId == FISERVZELLE.id -> Utils.isFiservZelleEnabled()
            // The card hub feature is never shown on tablets.
            featureId == ONDOT.id -> Utils.isCardHubEnabled() && !PlatformUtils.isTablet()
            featureId == OBSARIX.id -> Utils.isObsarixEnabled()
            else -> true
        }
    }

    /**
     * Without a camera the user is sent to a screen that does not try to capture a check.
     */
    private fun createRdcIntent(context: Context, hasCamera: Boolean): Intent = if (hasCamera) {
        Intent(context, RDCGetStartedActivity::class.java)
    } else {
        Intent(context, RDCNoCameraActivity::class.java)
    }

    /**
     * Navigates to another activity based on item's type.
     *
     * @param activity
     * @param item
     */
    @JvmOverloads
    fun navigateToItem(
        activity: IFSActivityController,
        item: Item?,
        disabled: Boolean = false
    ) {
        // The provider is resolved before the null check, so its router is ready for the accounts,
        // card hub and Obsarix branches.
        val screenModelProvider = DependencyResolver.get(activity, ScreenModelProvider::class.java)
        if (item == null) {
            return
        }
        // STANDARD and PAGE items resolve through their feature id; every other type resolves
        // through its type's value string, so static items keyed by a type value catch those
        // items. An unknown key gives null, which falls to the no-op branch.
        val destination: StaticNavigationItem? =
            // STANDARD and PAGE items are looked up by their feature id
            if (item.type == Item.Type.STANDARD || item.type == Item.Type.PAGE) {
                staticItemsById[item.featureId]
            } else {
                staticItemsById[item.type.value]
            }
        // Caches the feature id as a token before any branch runs; items without a feature id
        // leave the cached value untouched.
        item.featureId?.let { Utils.setCachedToken(it) }
        // Passes the caller's disabled flag to the helper for every item, including items that end
        // up launching nothing.
        NavigationHelper.setEnabled(disabled)

        // Each branch either returns an Intent for startActivityForItem or handles the navigation
        // itself and returns null so that nothing else is started.
        val destinationIntent: Intent? = when (destination) {
            // Accounts navigation goes through the home router with the account detail intent and
            // returns at once, skipping the shared launch step below.
            ACCOUNTS, BMA_ACCOUNTS -> {
                HomeNavigation.routeToHome(
                    screenModelProvider.router,
                    activity,
                    createAccountDetailIntent(activity, item)
                )
                return
            }

            // When bill pay is unavailable, a sorry dialog tagged with this class name is shown
            // instead; the dialog event is attached only for deep link hosts.
            BILLPAY, BMA_BILL_PAY -> if (FeatureAvailability.isBillPayEnabled()) Intent(
                activity,
                BillPayActivity::class.java
            )
            else {
                Utils.showConfirmationDialogWithTag(
                    activity,
                    Utils.getStringResource(R.string.AlertTitle_Sorry),
                    Utils.getStringResource(R.string.AlertMessage_BillNotPresent),
                    NavigationManager::class.java.name,
                    createDeeplinkDialogEvent(activity)
                )
                null
            }

            // Unlike bill pay, a disabled transfers feature gives no feedback: the branch yields
            // null and nothing opens.
            TRANSFERS, BMA_TRANSFERS -> if (Utils.isTransfersEnabled()) Intent(
                activity,
                TransferActivity::class.java
            ) else null

            // The RDC configuration is cast without a null check; demo mode counts as on only when
            // its configuration exists and is enabled.
            RDC, BMA_RDC -> (FiConfigs.getConfiguration(
                UnsecureRDCConfig::class.java
            ) as UnsecureRDCConfig).let { unsecureRdcConfiguration ->
                createVendorIntent(
                    activity,
                    unsecureRdcConfiguration.vendorName,
                    unsecureRdcConfiguration.newAlvetecUIEnabled,
                    unsecureRdcConfiguration.newAlvetecVersionEnabled,
                    FiConfigs.getConfiguration(DemoConfiguration::class.java)?.isEnabled == true,
                    PlatformUtils.hasCamera()
                )
            }

            MESSAGES, BMA_MESSAGES -> {
                Intent(activity, MessagesActivity::class.java)
            }

            P2P -> Intent(activity, P2PActivity::class.java)

            REWARDS -> Intent(activity, PRListActivity::class.java)

            // An FI whose user configuration holds the card-less ATM (MCW) token keeps that withdrawal screen.
            MOBILE_CASH -> Intent(activity, if (ConfigurationRegistry.get(ApigeeConfiguration::class.java)
                    ?.mcwApplicationToken.isNullOrEmpty()) PelnoViaActivity::class.java else MCWActivity::class.java)

            SETTINGS, BMA_SETTINGS -> Intent(activity, SettingsActivity::class.java)

            // Clients with the wave 2 flag open locations as an SSO web page built from
            // getLocationUrl; other clients get the native location screen.
            LOCATIONS -> if (Utils.isWave2ClientEnabled()) {
                navigateToLocations(activity, item.featureId, item.fetchLabel())
                null
            } else Intent(activity, LocationActivity::class.java)

            // Neither path returns an Intent; the login service owns what happens next.
            MARKETING_FEED -> {
                val loginService = BadgeCounter.getLoginService()

                // With no active session this logs out and ends analytics. With an active session,
                // the marketing SDK opens its feed, and a DeepLinkActivity host is finished.
                if (!loginService.isSessionActive) {
                    AnalyticsTracker.trackActivityStart(activity)
                    loginService.logout()
                    AnalyticsTracker.endSession()
                } else {
                    loginService.showFeed()
                    if (isDeepLinkActivity(activity)) activity.finish()
                }

                null
            }

            RECEIPTS -> Intent(activity, ReceiptsActivity::class.java)

            JHAZELLE -> Intent(activity, JackHenryZelleActivity::class.java)

            FISERVZELLE, BMA_FISERV_ZELLE -> Intent(activity, FiservZelleActivity::class.java)

            // apply starts the chat controller on the host's fragment manager, and run then turns
            // the branch result into null, so no activity is launched. The three Glia branches
            // below differ only in the GliaType they pass.
            GLIA_VOICE -> activity.apply {
                GliaController().start(
                    this,
                    GliaType.VOICE,
                    supportFragmentManager
                )
            }.run { null }

            GLIA_CHAT -> activity.apply {
                GliaController().start(
                    this,
                    GliaType.CHAT,
                    supportFragmentManager
                )
            }.run { null }

            GLIA_VIDEO -> activity.apply {
                GliaController().start(
                    this,
                    GliaType.VIDEO,
                    supportFragmentManager
                )
            }.run { null }

            GLIA_NAV -> activity.apply {
                GliaController().start(
                    this,
                    GliaType.SCREENSHARE,
                    supportFragmentManager
                )
            }.run { null }

            // SSO items are opened through the SSO launcher and never go through
            // startActivityForItem.
            SSO -> {
                navigateToSso(item, activity)
                null
            }

            PUBLIC,
            CUSTOM -> {
                navigateToPublicOrCustomLink(item, activity)
                null
            }

            // Installed apps are started directly and tracked as app-connect links. When the
            // package has no launch intent, a view intent for the store page of that package id is
            // returned instead.
            APPLINK -> {
                val packageManager = activity.packageManager
                val appItem = item as AppLinkItem
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, which selects the store fallback.
                val intent = packageManager.getLaunchIntentForPackage(appItem.appId)
                if (intent != null) {
                    AnalyticsTracker.trackStateWithSuffix(
                        IfsAppState.TRACK_APP_CONNECT_LINK,
                        appItem.fetchLabel()
                    )
                    activity.startActivity(intent)
                    null
                } else {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_APP_CONNECT_STORE_VIEW)
                    // The store intent goes through startActivityForItem, so failure to resolve it
                    // is caught and logged rather than thrown.
                    Intent(
                        Intent.ACTION_VIEW
                    ).setData(
                        Uri.parse(
                            Utils.getFormattedString(
                                R.string.google_play_store_external_app_link,
                                appItem.appId
                            )
                        )
                    )
                }
            }

            // The landing page receives the group's item id, not its feature id, under the
            // "MENU_GROUP" key.
            MENU_GROUP -> Intent(activity, LandingPageActivity::class.java).apply {
                putExtra("MENU_GROUP", item.id)
            }

            // These business banking features are web pages: the URL is built from the feature id
            // and opened through openLink without edge-to-edge.
            BMA_BB_PAYMENT,
            BMA_MANAGE_ACH_POSITIVE_PAY,
            BMA_MANAGE_CHECK_POSITIVE_PAY,
            BMA_DECISION_ACH_POSITIVE_PAY -> {
                openLink(
                    activity,
                    item.featureId,
                    Utils.buildAppUrl(item.featureId),
                    item.fetchLabel(),
                    false
                )
                null
            }

            // The counter is a string. Any value other than "0" finishes the current screen before
            // the approvals screen opens, and the item badge and the session count are then both
            // reset to zero.
            BMA_APPROVAL -> {
                val count = AppSession.getInstance().getBusinessApprovalCount()
                if (!count.approvalsTotalCount.equals("0")) {
                    activity.finish()
                }
                val approvalIntent = Intent(activity, ApprovalsActivity::class.java)
                item.setNotificationCounter(0)
                AppSession.getInstance().getBusinessApprovalCount().approvalsTotalCount =
                    "0"
                approvalIntent
            }

            BMA_USER_ACCESS -> {
                Intent(activity, UserAccessActivity::class.java)
            }

            // When the card hub flag is off, nothing happens and no feedback is shown; the Obsarix
            // branch below behaves the same way.
            ONDOT -> {
                if (Utils.isCardHubEnabled()) {
                    screenModelProvider.router.openCardHub(activity)
                }
                null
            }

            OBSARIX -> {
                if (Utils.isObsarixEnabled()) {
                    screenModelProvider.router.openObsarix(activity, false, true)
                }
                null
            }

            MORE -> {
                Intent(activity, MoreOptionsActivity::class.java)
            }

            else -> {
                // no - op
                null
            }
        }

        // Null covers the branches that navigated on their own as well as unknown and disabled
        // destinations.
        if (destinationIntent == null) {
            return
        }
        // Launches with the shared extras and flags.
        startActivityForItem(item, destinationIntent, activity)
    }

    /**
     * Navigate to SSO with activity context
     *
     * @param activity - The current Activity context
     */
    fun navigateToSsoSdkItem(activity: IFSActivityController) {
        // Finds the SSO item in the current state's item map whose SDK list contains this SDK id;
        // if none exists the call does nothing.
        val ssoAuthSSO: SSOItem? = findSsoItemBySdk("Ciphertext")
        if (ssoAuthSSO != null) {
            // A missing label gives a null display name, while a label with no string gives an
            // empty one.
            val displayName = ssoAuthSSO.label?.let { it.string ?: "" }
            openLink(activity, ssoAuthSSO.id, ssoAuthSSO.url, displayName, false)
        }
    }

    /**
     * Every intent built by navigateToItem, and the view intents for public or custom links, are
     * launched through here.
     */
    private fun startActivityForItem(
        item: Item,
        intent: Intent,
        controller: IFSActivityController
    ) {
        try {
            // Lets the destination know it was opened from the tab bar, for example to show tab
            // bar chrome.
            if (isBottomNavigationItem(item)) {
                intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true)
            }
            // STANDARD destinations reuse an existing instance: REORDER_TO_FRONT brings it forward
            // instead of stacking a copy, and SINGLE_TOP avoids a new instance when it is already
            // on top.
            if (item.type == Item.Type.STANDARD) {
                intent.flags =
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            controller.startActivity(intent)
        } catch (e: Throwable) {
            // Any launch failure, such as no activity able to handle the intent, is logged with
            // the feature id and swallowed, so navigation never crashes the caller.
            Logger.log("Start activity from navigation failed: destination %s : %s ", item.featureId, e.message)
        }
    }

    /**
     * Public and custom items differ only in the analytics state tracked; both use the item's URL
     * and label.
     */
    private fun navigateToPublicOrCustomLink(item: Item, controller: IFSActivityController) {
        // Stays empty for any other item type; that case is only logged and the empty URI still
        // goes through the checks below.
        var actionUri = ""
        var navLabel = ""
        val typeValue = item.type.value
        if (typeValue == Item.Type.PUBLIC.value) {
            actionUri = (item as PublicItem).url
            navLabel = item.fetchLabel()
            AnalyticsTracker.trackStateWithSuffix(
                IfsAppState.TRACK_PUBLIC_LINK,
                navLabel
            )
        } else if (typeValue == Item.Type.CUSTOM.value) {
            actionUri = (item as CustomItem).url
            navLabel = item.fetchLabel()
            AnalyticsTracker.trackStateWithSuffix(
                IfsAppState.TRACK_CUSTOM_LINK,
                navLabel
            )
        } else {
            Logger.log("Trying to navigate to Public Or Custom Link but Item is of type " + item.type)
        }

        // A tel: URI dials the number in its scheme-specific part, so tel:5551234 calls 5551234.
        // Without telephony support, a dialog titled with the item label shows the number instead.
        if ("tel".equals(Utils.parseUri(actionUri).scheme, ignoreCase = true)) {
            //Check for telephony support when the scheme is tel
            if (PlatformUtils.hasTelephony()) {
                controller.callPhoneNumber(Utils.parseUri(actionUri).schemeSpecificPart)
            } else {
                Utils.showConfirmationDialogWithTag(
                    controller,
                    navLabel,
                    Utils.parseUri(actionUri).schemeSpecificPart,
                    NavigationManager::class.java.name,
                    createDeeplinkDialogEvent(controller)
                )
            }
        } else if ("mailto".equals(Utils.parseUri(actionUri).scheme, ignoreCase = true)) {
            //Send an e-mail when the scheme is mailto
            Utils.sendMail(actionUri, controller)
        } else {
            // Every other scheme, such as http or https, is opened with a view intent through the
            // shared launch step.
            val intent = Intent(Intent.ACTION_VIEW, Utils.parseUri(actionUri))
            startActivityForItem(item, intent, controller)
        }
    }

    /**
     * The cast assumes an SSO item; navigateToItem calls this only from its SSO branch.
     */
    private fun navigateToSso(item: Item, controller: IFSActivityController) {
        Logger.log("Navigating to SSO with activity.")
        val ssoItem = item as SSOItem
        var ssoUrl = Utils.parseUri(ssoItem.url).toString()
        // Zelle SSO items get mobileRedirect=true appended, keeping existing query parameters: a
        // URL ending in ?a=1 becomes ?a=1&mobileRedirect=true.
        if (Utils.isZelleSsoItem(ssoItem)) {
            //Append a query param "mobileRedirect" to the SSO URL
            ssoUrl = Uri.parse(ssoUrl).buildUpon()
                .appendQueryParameter("mobileRedirect", "true").build().toString()
        }

        // The feature id and label come from the item, and edge-to-edge is always off for SSO
        // navigation.
        openLink(controller, item.featureId, ssoUrl, item.fetchLabel(), false)
    }

    /**
     * Opens a link for an SSO item.
     *
     * @param controller The IFSActivityController to use.
     * @param featureId  Feature ID of the item
     * @param url        deep link url
     * @param label      SSO item label
     */
    fun openLink(
        controller: IFSActivityController,
        featureId: String?,
        url: String?,
        label: String?,
        edgeToEdgeSet: Boolean
    ) {
        // A thin pass-through so callers in this object and elsewhere share one SSO entry point.
        SsoLauncher.openSso(controller, featureId, url, label, edgeToEdgeSet)
    }

    /**
     * Reset items caches for authenticated user.
     */
    fun clearCaches() {
        // Emptying the logged-in tab bar list is what forces the next logged-in tab bar request to
        // rebuild every logged-in cache; guest caches and both feature item maps are left as they
        // are.
        loggedInItemsById.clear()
        loggedInMenuItemsById.clear()
        loggedInTabBarItems.clear()
        loggedInWidgetsById.clear()
    }

    /**
     * Resolves the id with findItemByLinkId and opens the result through the SSO launcher using a
     * plain Context, without the navigateToItem routing; an unknown id does nothing.
     */
    fun navigateToLinkId(linkId: String, context: Context) {
        Logger.log("Navigating to SSO with LinkId: %s.", linkId)
        findItemByLinkId(linkId)?.run { SsoLauncher.openSsoItem(this, context) }
    }

    /**
     * Loads user or guest visible navigation items and adds them to their corresponding lookup cache.
     */
    private fun loadNavigationItems() {
        // Logged-in items come from the user's configuration registry, guest items from the FI
        // configuration, so the two states can have entirely different menus.
        if (AppSession.getInstance().isLoggedIn) {
            val loggedInNavigationConfig =
                ConfigurationRegistry.getConfiguration(Navigation::class.java)
            loadItems(loggedInNavigationConfig.navigationItemsList, loggedInItemsById)
        } else {
            val guestNavigationConfig =
                FiConfigs.getConfiguration(Navigation::class.java)
            loadItems(guestNavigationConfig.navigationItemsList, guestItemsById)
        }
    }

    /**
     * Launches the locations web page as an SSO link with no SDK or extra arguments.
     */
    fun navigateToLocations(controller : IFSActivityController, featureId : String?, label : String?) {
        SsoLauncher.launchSso(controller, null, getLocationUrl(), featureId, label, null)
    }

    /**
     * Builds the set of items reachable from the tab bar: each tab, plus for a page every item on
     * its widgets and the children of menu groups on it, plus for a menu group its children.
     */
    private fun rebuildItemMap() {
        val navigationItems = arrayListOf<Item>()
        val isLoggedIn = AppSession.getInstance().isLoggedIn
        // Only items already loaded into the item map can appear, because children are resolved
        // through getItemsByIds.
        for (item in if (isLoggedIn) loggedInTabBarItems else guestTabBarItems) {
            when (item.type) {
                Item.Type.PAGE -> {
                    navigationItems.add(item)
                    navigationItems.addAll(collectPageItems(item as PageItem))
                }

                Item.Type.MENU_GROUP -> {
                    navigationItems.add(item)
                    navigationItems.addAll(getItemsByIds((item as SectionItem).itemIds))
                }

                Item.Type.STANDARD,
                Item.Type.SSO,
                Item.Type.PUBLIC,
                Item.Type.APPLINK,
                Item.Type.CUSTOM -> navigationItems.add(item)
                else -> {}
            }
        }

        // associateBy returns a LinkedHashMap, so the cast holds and order follows the traversal.
        // When an item is reachable twice, the later occurrence replaces the value but the key
        // keeps its first position.
        val idToMap = navigationItems.associateBy { it.id } as LinkedHashMap<String, Item>
        // The whole map is swapped rather than merged, so items no longer reachable disappear from
        // the menu lookup.
        if (isLoggedIn) {
            loggedInMenuItemsById = idToMap
        } else {
            guestMenuItemsById = idToMap
        }
    }

    /**
     * The caller owns this map; it is stored by reference and may be null.
     */
    fun setLoggedInFeatureItems(items: LinkedHashMap<String, Item>?) {
        loggedInFeatureItems = items
    }

    /**
     * Returns items in widget order, then item order within each widget. Menu groups found on the
     * page are expanded one level only, so a group nested inside a group adds its own entry but
     * not its children.
     */
    private fun collectPageItems(pageItem: PageItem?): ArrayList<Item> {
        val pageItems = arrayListOf<Item>()
        // A null page, or a page with no widget ids, gives an empty list.
        getWidgetsForPage(pageItem)?.let { widgets ->
            val itemIds = arrayListOf<String>().apply {
                widgets.forEach { widget -> addAll(getWidgetItemIds(widget)) }
            }
            // Ids missing from the item map, for example items filtered out as invisible, are
            // skipped silently.
            getItemsByIds(itemIds).forEach { item ->
                pageItems.add(item)
                if (item.type == Item.Type.MENU_GROUP) {
                    pageItems.addAll(getItemsByIds(((item as SectionItem).itemIds)))
                }
            }
        }
        return pageItems
    }

    /**
     * Same as setLoggedInFeatureItems, for the guest map.
     */
    fun setGuestFeatureItems(items: LinkedHashMap<String, Item>?) {
        guestFeatureItems = items
    }

    private fun initStaticItems() {
        // Keyed by the exact id; if two enum values shared an id, the later one would replace the
        // earlier.
        StaticNavigationItem.values().forEach { staticItemsById[it.id] = it }
    }

    /**
     * Applies badges while items are loaded: a new-feature badge for rewards only when rewards are
     * enabled, the approval count for approvals and the notification badge for the marketing feed.
     * Other feature ids are ignored.
     */
    fun handleItemSideEffects(item: Item) {
        when (item.featureId) {
            REWARDS.id -> {
                if (Utils.isPurchaseRewardsEnabled()) {
                    Utils.setNewFeatureBadge(item)
                }
            }

            BMA_APPROVAL.id -> {
                Utils.setApprovalCountBadge(item)
            }

            MARKETING_FEED.id -> {
                Utils.setNotificationBadge(item)
            }
        }
    }

    /**
     * Loads user or guest visible tab bar items and adds them to their corresponding lookup cache.
     */
    private fun loadTabBarItems() {
        // Must run after loadNavigationItems, since tab bar ids are resolved through the item map
        // that call fills.
        if (AppSession.getInstance().isLoggedIn()) {
            val loggedInNavigationConfig =
                ConfigurationRegistry.getConfiguration(Navigation::class.java)
            fillTabBarItems(
                loggedInNavigationConfig.tabBarItemIdList, loggedInItemsById, loggedInTabBarItems
            )
        } else {
            val guestNavigationConfig =
                FiConfigs.getConfiguration(Navigation::class.java)
            fillTabBarItems(
                guestNavigationConfig.tabBarItemIdList, guestItemsById, guestTabBarItems
            )
        }
    }

    /**
     * Rebuilds the output list in the order of the configured ids.
     */
    private fun fillTabBarItems(
        tabBarItemIdList: List<String>,
        itemsById: LinkedHashMap<String, Item>,
        outputList: MutableList<Item>
    ) {
        // Clearing first keeps a reload from appending duplicates to a previous list.
        outputList.clear()
        for (id in tabBarItemIdList) {
            // An id that is missing from the item map, such as a hidden feature, is skipped, so
            // the tab bar can have fewer entries than the configured id list.
            itemsById[id]?.run { outputList.add(this) }
        }
    }

    /**
     * The map is never cleared here, so a reload overwrites entries with the same id and keeps
     * entries whose ids left the configuration.
     */
    private fun loadItems(items: List<Item>, itemsById: LinkedHashMap<String, Item>) {
        items.forEach { item ->
            if (isItemVisible(item)) {
                handleItemSideEffects(item)
                itemsById[item.id] = item
            }
        }
    }

    /**
     * A null widget list adds nothing; widgets with the same id replace earlier ones.
     */
    private fun loadWidgets(widgets: List<Widget>?, widgetsById: LinkedHashMap<String, Widget>) {
            widgets?.forEach { widget -> widgetsById[widget.id] = widget }
    }

    /**
     * Widgets come from the same source as the items for each state, so a page always resolves
     * widgets from its own configuration.
     */
    private fun loadWidgetLists() {
        if (AppSession.getInstance().isLoggedIn) {
            val loggedInNavigationConfig =
                ConfigurationRegistry.getConfiguration(Navigation::class.java)
            loadWidgets(loggedInNavigationConfig.widgetList, loggedInWidgetsById)
        } else {
            val guestNavigationConfig =
                FiConfigs.getConfiguration(Navigation::class.java)
            loadWidgets(guestNavigationConfig.widgetList, guestWidgetsById)
        }
    }

    /**
     * The accounts screen is told it was clicked and whether the item is a tab bar entry.
     */
    private fun createAccountDetailIntent(
        activity: IFSActivityController,
        destination: Item?
    ): Intent = Intent(activity, AccountDetailActivity::class.java)
        .apply {
            putExtra("ACCOUNTS_CLICKED", true)
            putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", isBottomNavigationItem(destination))
        }

    /**
     * Only deep link hosts receive an event with their confirmation dialogs; for any other host
     * the dialog gets null.
     */
    private fun createDeeplinkDialogEvent(activity: IFSActivityController): DeeplinkDialogEvent? =
        if (isDeepLinkActivity(activity)) DeeplinkDialogEvent() else null

    /**
     * Matches on feature id, ignoring case, not on item id.
     */
    fun findItemByLinkId(id: String): Item? {
        // Messages, settings and hidden features are searched among all visible items, since they
        // may not be reachable from the tab bar and so may be absent from the menu maps.
        return if (isMessagesFeature(id) ||
            isSettingsFeature(id) ||
            isFeatureHidden(id)
        ) {
            findNavigationItem(id)
        } else {
            // Other ids must be reachable from the tab bar: the current state's menu map is
            // searched first, then the guest menu map as a fallback.
            findItemInMap(
                id,
                if (AppSession.getInstance().isLoggedIn) {
                    loggedInMenuItemsById
                } else {
                    guestMenuItemsById
                }
            ) ?: findItemInMap(id, guestMenuItemsById)
        }
    }

    /**
     * Default URL is the location_url resource filled with the normalized fiid; when the unsecure
     * login configuration says a location URL is configured, that URL replaces it.
     */
    private fun getLocationUrl(): String {
        var url = Utils.getFormattedString(
            R.string.location_url, Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid))
        )
        FiConfigs.getConfiguration(UnSecureLoginConfiguration::class.java)
            ?.run { if (isLocationUrlConfigured) url = locations?.url }

        return url
    }

    /**
     * Builds a navigation item from a utility link's fields; any missing required field is logged
     * and gives null.
     */
    fun mapUtilityItem(
        type: String?,
        label: LabelModel?,
        url: String?,
        id: String?,
        utilityFeatureId: String?,
        packageName: String?,
        hideToolBar: Boolean?
    ): Item? {
        // A null type gives null without logging.
        if (type != null) {
            // A missing feature id is replaced by a random UUID, so the empty checks below fail
            // only when an empty string is passed explicitly.
            val featureId = utilityFeatureId ?: UUID.randomUUID().toString()
            when (type) {
                Item.Type.STANDARD.value -> {
                    // STANDARD needs an id and feature id; a missing URL becomes an empty string
                    // and no label is set.
                    if (id.isNullOrEmpty() || featureId.isEmpty()) {
                        Logger.log("mapUtilityItemFromAccountsToNavigationItem() Unable to create STANDARD Utility link Navigation Item")
                        return null
                    }
                    Logger.log("mapUtilityItemFromAccountsToNavigationItem() for STANDARD")
                    return StandardItem(url ?: "", null,
                        id, featureId, Item.Type.STANDARD)
                }
                Item.Type.SSO.value -> {
                    val labelVal = label?.getStringForLocale(Utils.getSupportedLocale())
                    // SSO requires a non-null toolbar flag, a label for the supported locale, a
                    // URL and an id. Only the label is checked for the locale; the whole label
                    // model is attached.
                    if (hideToolBar == null || labelVal.isNullOrEmpty() || url.isNullOrEmpty() || id.isNullOrEmpty() || featureId.isEmpty()) {
                        Logger.log("mapUtilityItemFromAccountsToNavigationItem() Unable to create SSO Utility link Navigation Item")
                        return null
                    }
                    Logger.log("mapUtilityItemFromAccountsToNavigationItem() for SSO")
                    return SSOItem(
                        url,
                        hideToolBar = hideToolBar,
                        id = id,
                        featureId = featureId,
                        type = Item.Type.SSO
                    ).apply { this.label = label }
                }

                Item.Type.PUBLIC.value -> {
                    if (url.isNullOrEmpty() || id.isNullOrEmpty() || featureId.isEmpty()) {
                        Logger.log("mapUtilityItemFromAccountsToNavigationItem() Unable to create PUBLIC Utility link Navigation Item")
                        return null
                    }
                    Logger.log("mapUtilityItemFromAccountsToNavigationItem() for Public Link")
                    return PublicItem(url, id, featureId, Item.Type.PUBLIC)
                }
                Item.Type.CUSTOM.value -> {
                    if (url.isNullOrEmpty() || id.isNullOrEmpty() || featureId.isEmpty()) {
                        Logger.log("mapUtilityItemFromAccountsToNavigationItem() Unable to create CUSTOM Utility link Navigation Item")
                        return null
                    }
                    Logger.log("mapUtilityItemFromAccountsToNavigationItem() for CUSTOM Link")
                    return CustomItem(url, id, featureId, Item.Type.CUSTOM)
                }
                Item.Type.APPLINK.value -> {
                    // The package name becomes the app id that navigateToItem later uses to launch
                    // the app or its store page.
                    if (packageName.isNullOrEmpty() || id.isNullOrEmpty() || featureId.isEmpty()) {
                        Logger.log("mapUtilityItemFromAccountsToNavigationItem() Unable to create APPLINK Utility link Navigation Item")
                        return null
                    }
                    Logger.log("mapUtilityItemFromAccountsToNavigationItem() for CUSTOM Link")
                    return AppLinkItem(packageName, id, featureId, Item.Type.APPLINK)
                }
                else -> {
                    Logger.log("mapUtilityItemFromAccountsToNavigationItem() No match found, Item is of type $type")

                }
            }
        }
        // Reached for a null type and for unknown types after the log above.
        return null
    }


    /**
     * Find a navigation item that matches with the provided Item's feature id.
     */
    private fun findItemInMap(id: String, navigationMap: LinkedHashMap<String, Item>): Item? =
        navigationMap.values.firstOrNull { it.featureId.equals(id, ignoreCase = true) }

    /**
     * Find a navigation item that matches with the provided Item's feature id. This method searches
     * cache for both authorised and guest navigation items.
     */
    fun findNavigationItem(id: String): Item? {
        // Searches the current state's visible items first, then falls back to guest items, so a
        // logged-in session can still resolve guest-only features. In a guest session the guest
        // map is searched twice.
        return findItemInMap(id,
            if (AppSession.getInstance().isLoggedIn) {
                loggedInItemsById
            } else {
                guestItemsById
            }
        ) ?: findItemInMap(id, guestItemsById)
    }

    /**
     * Get Item object by item ID.
     */
    fun getItemById(id: String): Item? {
        // A missing id returns null from the map lookup; the catch only logs an exception thrown
        // by the map.
        try {
            // Uses the current state's item map, which holds only items that passed the visibility
            // check.
            return getItemMap()[id]
        } catch (e: Exception) {
            Logger.log("Navigation Item Not found $id")
        }
        return null
    }

    /**
     * Shared by getItemById and findSsoItemBySdk so both follow the session's login state.
     */
    private fun getItemMap(): LinkedHashMap<String, Item> =
        if (AppSession.getInstance().isLoggedIn) loggedInItemsById else guestItemsById


    /**
     * Keeps the order of the given ids and drops ids that do not resolve; a null list gives an
     * empty result.
     */
    fun getItemsByIds(itemIds: List<String>?): ArrayList<Item> {
        val items = arrayListOf<Item>()
        // Duplicate ids give duplicate entries.
        itemIds?.forEach { id -> getItemById(id)?.run { items.add(this) } }
        return items
    }

    /**
     * Returns null when the page or its widget ids are null; otherwise widgets in the page's
     * order, skipping ids not in the current state's widget map.
     */
    fun getWidgetsForPage(pageItem: PageItem?): List<Widget>? =
        getWidgets().let { widgetsById ->
            pageItem?.widgetIds?.let { widgetIds ->
                arrayListOf<Widget>().apply {
                    widgetIds.forEach { id -> widgetsById[id]?.run { add(this) } }
                }
            }
        }

    /**
     * Returns the first SSO item in map order whose SDK list has this id, ignoring case. Null SDK
     * entries are skipped, and a null or empty sdkId never matches.
     */
    fun findSsoItemBySdk(sdkId: String?): SSOItem? = getItemMap().values
        .firstNotNullOfOrNull { item ->
            (item as? SSOItem)?.takeIf { ssoItem ->
                ssoItem.sdks.any { sdk ->
                    sdk != null && !TextUtils.isEmpty(sdkId) && sdk.id.equals(sdkId, ignoreCase = true)
                }
            }
        }


    /**
     * Returns the navigation index of the given static item.
     *
     * @param staticItem The static navigation item to look up
     * @return Index of the matching navigation item or -1 if not found.
     */
    fun getIndexOfStaticItem(staticItem: StaticNavigationItem): Int {
        // Goes from feature id to label to tab index, so the first tab carrying the same label is
        // returned. An item that is not found gives a null label and -1.
        return indexOfItemWithLabel(findNavigationItem(staticItem.id)?.fetchLabel())
    }
}
