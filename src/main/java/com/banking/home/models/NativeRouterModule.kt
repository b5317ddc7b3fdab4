/*
 * Bridges React Native JavaScript calls to native Android navigation and home-page actions,
 * registered under the name NativeRouterModule. Each @ReactMethod either forwards to the current
 * HomePageController or splash controller, doing nothing when none exists, or starts an activity
 * from the application context. The one piece of shared state is the parsed accounts response
 * stored by updateAccountsCache. navigateToAction and navigateToUtility look feature cards up in
 * that response, so an update has to run before either is called. Account history lookups instead
 * read summary accounts from the session's AccountDetailsDataContainer.
 */
package com.banking.home.models

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.home.controllers.HomePageController
import com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import serialization.CustomAdapterFactory as JsonAdapterFactory

import app.session.AppSession

import interactors.RnInteractor

import accounts.notifications.AccountHelper
import accounts.notifications.PreferencesHelper

import models.ActionLinkModel

import cache.AccountsCache

import splash.SplashPageRnInteractor

class NativeRouterModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Last accounts response parsed by updateAccountsCache; it is null until then and is replaced,
     * even by null, on every update.
     */
    private var epoxyAccountsResponse: AccountsResponseModel? = null
    /**
     * This is the application context rather than an activity, which is why every startActivity
     * call in this module adds FLAG_ACTIVITY_NEW_TASK.
     */
    var context: Context = Utils.getApplicationContext()
    private val SSO_PREFIX = "sso://"
    private val STD_LINK_PREFIX = "stdlink://"

    override fun getName(): String {
        return "NativeRouterModule"
    }

    private fun getRnInteractor(): RnInteractor? {
        return controller
    }

    private fun getSplashPageRnInteractor(): SplashPageRnInteractor? {
        return splashPageRnController
    }

    private val accountDetailContainer: AccountDetailsDataContainer
        get() {
            // The container is keyed in the session by the fully qualified class name.
            val uuid = AccountDetailsDataContainer::class.java.name
            val dataContainer = AppSession.getInstance().getDataContainer<AccountDetailsDataContainer>(uuid)
            return dataContainer as AccountDetailsDataContainer
        }

    /**
     * Keeps only accounts flagged isSummary, in the container's sorted order; the identifier
     * lookups below match against this list.
     */
    private val accountList: List<Account>
        get() {
            var accountSummaryList = emptyList<Account>()
            accountDetailContainer?.let {
                accountSummaryList = it.sortedList.filter { account -> account.isSummary }
            }
            return accountSummaryList
        }

    val controller: HomePageController?
        get() = HomePageController.instance?.get()

    val splashPageRnController: RnFirstTimeSplashPageController?
        get() = RnFirstTimeSplashPageController.currentInstance?.get()

    /**
     * Concatenates favorites, otherAccounts and externalAccounts in that order, then returns the
     * one card whose id equals featureId. single throws if no card matches, which includes the
     * case where no response has been stored yet, and also throws if more than one card matches.
     */
    private fun getAccountFeatureCardModel(featureId: String): AccountsResponseModel.AccountFeatureCardModel {
        val featureCardModelList = arrayListOf<AccountsResponseModel.AccountFeatureCardModel>()
        epoxyAccountsResponse?.let { featureCardModelList.addAll(it.favorites as Collection<AccountsResponseModel.AccountFeatureCardModel>) }
        epoxyAccountsResponse?.let { featureCardModelList.addAll(it.otherAccounts as Collection<AccountsResponseModel.AccountFeatureCardModel>) }
        epoxyAccountsResponse?.let { featureCardModelList.addAll(it.externalAccounts as Collection<AccountsResponseModel.AccountFeatureCardModel>) }
        return featureCardModelList.single { accountFeatureCardModel -> accountFeatureCardModel.id == featureId }
    }

    /**
     * Show loading dialog
     */
    @ReactMethod
    fun displayModal() {
        controller?.showLoadingDialog()
    }

    /**
     * Dismiss loading dialog
     */
    @ReactMethod
    fun dismissModal() {
        // Closing the modal also hides the accounts refresh indicator.
        controller?.dismissLoadingDialog()
        controller?.hideAccountsRefresh()
    }

    /**
     * Navigate to a specific account history screen
     * @param accountId
     */
    @ReactMethod
    fun navigateToAccountHistory(accountId: String) {
        // singleOrNull yields null both when no summary account has this identifier and when
        // several do, so either case ends without navigating.
        val account = accountList.singleOrNull { account ->
            account.acctIdentifier == accountId
        }
        account?.let { getRnInteractor()?.onAccountSelected(it) }
    }

    /**
     * Navigate to a specific account history screen using external URL
     * @param accountId
     */
    @ReactMethod
    fun navigateToBrokerAcctHistory(tpvReference: String, accountId: String, tpvProductCode: String) {
        // Like navigateToAccountHistory, an unknown id, or one shared by several summary accounts,
        // is ignored without navigating.
        val account = accountList.singleOrNull { account ->
            account.acctIdentifier == accountId
        } ?: return
        val url = AccountHelper.buildExternalBrokerUrl(account)
        // The broker URL is opened through the interactor's web URL path, not the external URL
        // path used by navigateToAcctHistoryUsingURL.
        getRnInteractor()?.onWebUrlOpened(url)
    }

    /**
     * Navigate to a specific account history screen using passed in URL
     * @param url
     */
    @ReactMethod
    fun navigateToAcctHistoryUsingURL(url: String) {
        getRnInteractor()?.onExternalUrlOpened(url)
    }

    /**
     * Navigate to account settings screen
     */
    @ReactMethod
    fun navigateToAccountPreference() {
        val intent = Intent(context, AccountPreferencesController::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Navigate to the Action (or CTA) defined in the feature card
     * @param accountId
     */
    @ReactMethod
    fun navigateToAction(accountId: String) {
        val accountFeatureCardModel = getAccountFeatureCardModel(accountId)
        // Only the first action is used; for a card with no actions, null is passed into
        // ActionLinkModel together with the card id.
        val action = accountFeatureCardModel.actions?.firstOrNull()
        val actionLinkModel = ActionLinkModel(action, accountFeatureCardModel.id)
        getRnInteractor()?.onCardActionUtility(actionLinkModel)
    }

    /**
     * Navigate to a specific feature screen
     * @param featureId
     */
    @ReactMethod
    fun navigateToCallAction(featureId: String) {
        getRnInteractor()?.onFeatureSelected(featureId)
    }

    /**
     * Navigate to messages screen
     */
    @ReactMethod
    fun navigateToMessages() {
        val intent = Intent(context, MessagesActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Navigate to a specific promotion url
     * @param url
     */
    @ReactMethod
    fun navigateToPromotion(url: String) {
        when {
            // Navigate to SSO link natively
            isSSOLink(url) -> {
                NavigationManager.navigateToLinkId(getSSOLinkId(url), context)
            }
            // Navigate to standard link through the deep link screen
            isStandardLink(url) -> {
                val intent = Intent(context, DeepLinkActivity::class.java)
                intent.putExtra(
                    "stdLink",
                    url.substring(STD_LINK_PREFIX.length)
                )

                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            // For external URL, open it with a viewing app
            else -> {
                // Uri.parse does not validate the string; if no installed app handles the URI,
                // startActivity throws ActivityNotFoundException.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }

    /**
     * Navigate to settings screen
     */
    @ReactMethod
    fun navigateToSettings() {
        val intent = Intent(context, SettingsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Navigate to the utilities defined in the feature card
     * @param accountId
     */
    @ReactMethod
    fun navigateToUtility(accountId: String) {
        val accountFeatureCardModel = getAccountFeatureCardModel(accountId)
        // Works like navigateToAction but takes the first utility instead of the first action.
        val action = accountFeatureCardModel.utilities?.firstOrNull()
        val actionLinkModel = ActionLinkModel(action, accountFeatureCardModel.id)
        getRnInteractor()?.onCardActionUtility(actionLinkModel)
    }

    /**
     * Show logout prompt
     */
    @ReactMethod
    fun showLogoutPrompt() {
        controller?.showLogoutDialog()
    }

    /**
     * Update accounts in the memory cache
     */
    @ReactMethod
    fun updateAccountsCache(accountsResponse: String) {
        // The pending flag is set before parsing, so it is set even when parsing throws or yields
        // null.
        controller?.setAccountsRefreshPending(true)
        // Moshi returns null for a JSON null literal, in which case nothing is cached; malformed
        // JSON throws instead.
        epoxyAccountsResponse = convertJsonToObj(accountsResponse)
        epoxyAccountsResponse?.let {
            Utils.populateAccountDetails(it)
            AccountsCache.storeAccounts(it)
            AccountsCache.storeAccountsResponseFromUpdate(it)
        }

        //For tablet mode display the first account
        if (controller?.isSinglePaneMode == false) {
            // A null controller makes the comparison above false. Tablet selection therefore runs
            // only when a controller exists and reports that it is not in single-pane mode.
            displayFirstAccountForTablet(this.epoxyAccountsResponse)
        }
    }

    @ReactMethod
    fun dismiss() {
        // The flag is stored before the splash controller is dismissed, so it is recorded even
        // when no splash controller is active.
        PreferencesHelper.putBoolean("CUSTOM_LAUNCH_SCREEN_DISMISSED_BY_USER", true)
        getSplashPageRnInteractor()?.dismiss()
    }

    private fun convertJsonToObj(jsonStr: String): AccountsResponseModel? {
        // A new Moshi instance with the custom adapter factory is built on every call.
        val moshiAccountRNResponse: Moshi = Moshi
            .Builder()
            .add(JsonAdapterFactory())
            .build()
        val adapter: JsonAdapter<AccountsResponseModel> = moshiAccountRNResponse.adapter(AccountsResponseModel::class.java)
        return adapter.fromJson(jsonStr)
    }

    /**
     * For tablet mode, retrieve the first account's feature card
     * if findings none from favorites, continue to look in the other accounts (less priority)
     * @param epoxyAccountsResponse - response with all accounts
     */
    private fun displayFirstAccountForTablet(epoxyAccountsResponse: AccountsResponseModel?) {
        // Favorites take priority. otherAccounts is consulted only when favorites is null or
        // empty, and externalAccounts is never consulted.
        var firstAccountFeatureCardModel: AccountsResponseModel.AccountFeatureCardModel? = epoxyAccountsResponse?.favorites?.firstOrNull()
        if (firstAccountFeatureCardModel == null) {
            firstAccountFeatureCardModel = epoxyAccountsResponse?.otherAccounts?.firstOrNull()
        }

        if (firstAccountFeatureCardModel != null) {
            firstAccountFeatureCardModel.id?.let {
                // The card id is passed as an account identifier, so navigation happens only when
                // it equals the acctIdentifier of exactly one summary account.
                navigateToAccountHistory(it)
            }
        }
    }

    private fun isSSOLink(url: String?): Boolean {
        return url?.startsWith(SSO_PREFIX) ?: false
    }

    private fun getSSOLinkId(url: String?): String {
        var ssoId = ""
        if (url?.startsWith(SSO_PREFIX) == true && url.length > SSO_PREFIX.length) {
            ssoId = url.substring(SSO_PREFIX.length)
        }
        return ssoId
    }

    private fun isStandardLink(url: String?): Boolean {
        // Null or blank URLs are rejected before the prefix test; a URL that is exactly the
        // stdlink prefix still passes.
        return !Utils.isBlank(url) && url?.startsWith(STD_LINK_PREFIX) == true
    }
}
