package com.banking.home.controllers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.bindings.HomePageBinding
import app.home.HomeFragment
import app.session.AppSession
import com.banking.R
import com.banking.accounts.controllers.AccountsStateAttacher
import com.banking.accounts.controllers.AccountsStateManager
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.fragment.TransactionHistoryFragment
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.core.commands.ResponseCache
import com.banking.core.models.response.ActionModel
import com.banking.home.ui.HomePageToolbar.ToolbarItem
import interactors.RnInteractor
import models.ActionLinkModel
import models.FavoriteIconModel
import presentation.HomePagePresenterImpl
import presenters.AccountsPresenterContract
import routing.RouterInterface
import java.lang.ref.WeakReference

/**
 * The home page (router.navigateHome): the toolbar from the home page configuration, the accounts
 * widget (favourites, other and external accounts, message, RegDD text and utility card) and, on
 * tablets, the selected account's history beside it. The React Native accounts page drives it
 * through NativeRouterModule (RnInteractor).
 */
class HomePageController : Hilt_HomePageController(), RnInteractor {

    @JvmField
    var router: RouterInterface? = null

    @JvmField
    var cacheManager: ResponseCache? = null

    lateinit var binding: HomePageBinding
    private var interactor: HomePagePresenterImpl? = null
    private var stateManager: HomePageStateManager? = null
    private var accountsListener: AccountsPresenterContract? = null
    private var accountsStateManager: AccountsStateManager? = null
    private var accountsRefreshPending = false

    /** True unless the layout holds the tablet's two panes. */
    val isSinglePaneMode: Boolean
        get() = binding.secondFrame == null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)

        binding = HomePageBinding.inflate(layoutInflater)
        showContentView(binding.root, true)
        binding.homePageToolbar.setupDefaultToolbar(ToolbarItemSelectionFunction(this))

        if (supportFragmentManager.findFragmentByTag(HOME_FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction().add(HomeFragment(), HOME_FRAGMENT_TAG).commitNow()
        }

        HomePageStateAttacher.attachStateManager(this)
        AccountsStateAttacher.attachAccounts(this)
        observeState()

        if (savedInstanceState == null) {
            interactor?.loadHomePage()
            accountsListener?.loadAccounts(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // A change made elsewhere (account preferences, a transfer) asks for fresh accounts.
        if (accountsRefreshPending) {
            accountsRefreshPending = false
            accountsListener?.loadAccounts(true)
        }
        binding.homePageToolbar.setNotificationCounter(getUnreadCount())
    }

    override fun onDestroy() {
        if (instance?.get() === this) instance = null
        super.onDestroy()
    }

    private fun observeState() {
        stateManager?.getHeaderLiveData()?.observe(this) { header ->
            if (header != null) binding.homePageToolbar.setupToolbar(header, ToolbarActionSelectionFunction(this))
        }
        val accounts = accountsStateManager ?: return
        val widget = binding.accountsWidget
        accounts._currentLoadingState.observe(this) { loading ->
            if (loading == true) widget.showLoading() else widget.hideLoading()
        }
        accounts._currentAccountsViewModel.observe(this) { model ->
            model?.accountsResponse?.let {
                widget.bindAccounts(
                    it, AccountCardSelectionFunction(this), ActionLinkSelectionFunction(this),
                    FavoriteIconSelectionFunction(this)
                )
            }
        }
        accounts._currentAccountsMessageModel.observe(this) { message ->
            message?.let { widget.showMessage(it) }
        }
        accounts._currentAccountsRegDDTextModel.observe(this) { model ->
            model?.regDdModel?.let { widget.showRegDdCard(it) }
        }
        accounts._currentAccountsWidgetUtilityModel.observe(this) { model ->
            model?.utilityCard?.let { widget.showUtilityCard(it, AppWidgetUtilityCardSelectionFunction(this)) }
        }
        accounts._currentErrorResponseModel.observe(this) { error ->
            error?.let { widget.showError(it) }
        }
    }

    fun setInteractor(interactor: HomePagePresenterImpl) {
        this.interactor = interactor
    }

    fun setStateManager(stateManager: HomePageStateManager) {
        this.stateManager = stateManager
    }

    fun setAccountsListener(accountsListener: AccountsPresenterContract) {
        this.accountsListener = accountsListener
    }

    fun setAccountStateManager(accountsStateManager: AccountsStateManager) {
        this.accountsStateManager = accountsStateManager
    }

    fun setAccountsRefreshPending(pending: Boolean) {
        accountsRefreshPending = pending
    }

    fun hideAccountsRefresh() {
        binding.accountsWidget.hideLoading()
    }

    fun showLoadingDialog() {
        if (supportFragmentManager.findFragmentByTag(LOADING_DIALOG) == null) {
            val dialog = DialogFragment(R.layout.loading_dialog_fragment)
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, LOADING_DIALOG)
        }
    }

    fun dismissLoadingDialog() {
        (supportFragmentManager.findFragmentByTag(LOADING_DIALOG) as? DialogFragment)?.dismiss()
    }

    /** Asks whether to log out, through the home fragment's logout dialog (101). */
    fun showLogoutDialog() {
        val homeFragment = supportFragmentManager.findFragmentByTag(HOME_FRAGMENT_TAG) as? HomeFragment
        if (homeFragment != null) {
            dialogFragment = homeFragment
            homeFragment.setCurrentRequestId(101)
        }
        showDialog(101)
    }

    // region account widget callbacks
    fun onAccountCardSelected(accountCard: AccountCardModel?) {
        val id = accountCard?.accountFeatureCardModel?.id ?: return
        findAccount(id)?.let { onAccountSelected(it) }
    }

    fun onActionLinkSelected(actionLink: ActionLinkModel) {
        actionLink.actions.firstOrNull()?.let { performAction(it) }
    }

    fun onFavoriteIconSelected(favoriteIcon: FavoriteIconModel) {
        val accountId = favoriteIcon.preferenceId ?: return
        favoriteIcon.isFavorite = !favoriteIcon.isFavorite
        accountsStateManager?.updateFavorite(accountId, favoriteIcon.isFavorite)
        accountsListener?.updateFavorite(accountId, favoriteIcon.isFavorite)
    }

    fun onAccountWidgetUtilityCardSelected(widgetUtilityCard: ActionModel) {
        performAction(widgetUtilityCard)
    }

    fun onToolbarItemSelected(toolbarItem: ToolbarItem) {
        when (toolbarItem) {
            ToolbarItem.LOGOUT -> showLogoutDialog()
            ToolbarItem.MESSAGES -> startActivity(Intent(this, MessagesActivity::class.java))
            ToolbarItem.SETTINGS -> startActivity(Intent(this, SettingsActivity::class.java))
        }
    }

    fun onToolbarItemSelected(action: ActionModel) {
        val item = ToolbarItem.values().firstOrNull { it.name.equals(action.mobileId, ignoreCase = true) }
        if (item != null) onToolbarItemSelected(item) else performAction(action)
    }
    // endregion

    // region RnInteractor
    /** Shows the account's history: beside the accounts on tablets, over them on phones. */
    override fun onAccountSelected(account: Account) {
        val history = TransactionHistoryFragment()
        history.arguments = Bundle().apply {
            putParcelable("ACCOUNT_KEY", account)
            putBoolean("IS_SINGLE_PANE_KEY", isSinglePaneMode)
            putBoolean("IS_ACCOUNT_CLICKED", true)
        }
        val secondFrame = binding.secondFrame
        if (secondFrame != null) {
            secondFrame.visibility = View.VISIBLE
            supportFragmentManager.beginTransaction().replace(secondFrame.id, history, HISTORY_FRAGMENT_TAG).commit()
        } else {
            supportFragmentManager.beginTransaction().add(android.R.id.content, history, HISTORY_FRAGMENT_TAG)
                .addToBackStack(HISTORY_FRAGMENT_TAG).commit()
        }
    }

    override fun onWebUrlOpened(url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(this, SSOBrowserActivity::class.java)
        intent.putExtra("KEY_SSO_REQUEST_URL", url)
        intent.putExtra("IS_EXTERNAL_BROKER_URL", true)
        startActivity(intent)
    }

    override fun onExternalUrlOpened(url: String?) {
        if (url.isNullOrEmpty()) return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onCardActionUtility(actionLinkModel: ActionLinkModel) {
        onActionLinkSelected(actionLinkModel)
    }

    override fun onFeatureSelected(featureId: String) {
        NavigationManager.navigateToItem(this, NavigationManager.findItemByLinkId(featureId))
    }
    // endregion

    /** A feature action opens its navigation item; any other action opens its URL. */
    private fun performAction(action: ActionModel) {
        val featureId = action.featureId
        if (!featureId.isNullOrEmpty() && NavigationManager.findItemByLinkId(featureId) != null) {
            onFeatureSelected(featureId)
        } else {
            onExternalUrlOpened(action.url)
        }
    }

    private fun findAccount(accountId: String): Account? =
        AppSession.getInstance().getDataContainer<AccountDetailsDataContainer>(AccountDetailsDataContainer::class.java.name)
            ?.sortedList?.firstOrNull { it.acctIdentifier == accountId }

    companion object {
        private const val HOME_FRAGMENT_TAG = "HomeFragment"
        private const val HISTORY_FRAGMENT_TAG = "AccountsHistoryFragment"
        private const val LOADING_DIALOG = "Loading_Dialog"

        /** The live home page, for the React Native bridge. */
        @JvmStatic
        var instance: WeakReference<HomePageController>? = null
    }
}
