package com.banking.home.controllers

import accounts.notifications.PlatformUtils
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.bindings.HomePageBinding
import app.bindings.HomePageRnBinding
import app.home.HomeFragment
import com.banking.IFSApplication
import com.banking.R
import com.banking.accounts.controllers.AccountsStateAttacher
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.services.LogoutService
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.ResponseCache
import com.banking.home.ui.HomePageToolbar
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import interactors.RnInteractor
import models.ActionLinkModel
import routing.RouterInterface
import java.lang.ref.WeakReference

/**
 * The home page (router.navigateHome): the toolbar of the home page configuration over the user's
 * accounts. With the FI's React Native "accounts" feature the accounts are a React Native view
 * (module "Mobile") that drives the app through NativeRouterModule, which reaches this screen
 * through [instance] as its RnInteractor; otherwise the native accounts widget shows them
 * (favourites, other accounts, message, RegDD text, utility card). The headless HomeFragment runs
 * the first-home tasks once the accounts are in.
 */
class HomePageController : Hilt_HomePageController(), RnInteractor {

    companion object {
        /** Held weakly so a destroyed home page is not kept alive; set in onCreate. */
        @JvmStatic
        var instance: WeakReference<HomePageController>? = null
            private set

        private const val HOME_FRAGMENT_TAG = "HomeFragment"
    }

    @JvmField
    var router: RouterInterface? = null

    @JvmField
    var cacheManager: ResponseCache? = null

    /** Set when the JS page has posted new accounts; the account screens reload them on return. */
    var accountsRefreshPending = false
        private set

    private val loadingDialogTag = "Loading_Dialog"
    private var reactInstanceManager: ReactInstanceManager? = null
    private var reactRootView: ReactRootView? = null

    /** The native home's views; null on the React Native home. */
    var binding: HomePageBinding? = null
        private set

    lateinit var toolbar: HomePageToolbar
        private set

    val homeFragment: HomeFragment?
        get() = supportFragmentManager.findFragmentByTag(HOME_FRAGMENT_TAG) as HomeFragment?

    /** Phones show one pane; tablets show the selected account beside the accounts. */
    val isSinglePaneMode: Boolean
        get() = !PlatformUtils.isTablet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
        if (Utils.hasAccountsFeature()) {
            val rnBinding = HomePageRnBinding.inflate(layoutInflater)
            showContentView(rnBinding.root, true)
            toolbar = rnBinding.homePageToolbar
            reactRootView = rnBinding.rnView
            reactInstanceManager = (application as IFSApplication).reactNativeHost.reactInstanceManager
            rnBinding.rnView.startReactApplication(reactInstanceManager, "Mobile", Bundle().apply {
                putString("app", "MBA")
                putString("feature", "accounts")
            })
        } else {
            binding = HomePageBinding.inflate(layoutInflater).also {
                showContentView(it.root, true)
                toolbar = it.homePageToolbar
            }
        }
        toolbar.setupDefaultToolbar(ToolbarItemSelectionFunction(this)::invoke)
        if (homeFragment == null) {
            supportFragmentManager.beginTransaction().add(HomeFragment(), HOME_FRAGMENT_TAG).commitNow()
        }
        HomePageStateAttacher.attachStateManager(this)
        if (binding != null) {
            AccountsStateAttacher.attachAccounts(this)
        }
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager?.onHostResume(this)
        toolbar.setNotificationCounter(getUnreadCount())
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager?.onHostPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        reactInstanceManager?.onHostDestroy(this)
        reactRootView?.unmountReactApplication()
    }

    fun showLoadingDialog() {
        if (supportFragmentManager.findFragmentByTag(loadingDialogTag) == null) {
            val loadingDialogFragment = DialogFragment(R.layout.loading_dialog_fragment)
            loadingDialogFragment.isCancelable = false
            loadingDialogFragment.show(supportFragmentManager, loadingDialogTag)
        }
    }

    fun dismissLoadingDialog() {
        supportFragmentManager.findFragmentByTag(loadingDialogTag).let {
            if (it is DialogFragment) it.dismiss()
        }
    }

    /** The JS page has finished refreshing its accounts. */
    fun hideAccountsRefresh() {
        accountsRefreshPending = false
    }

    fun setAccountsRefreshPending(pending: Boolean) {
        accountsRefreshPending = pending
    }

    /** Asks before logging out; yes ends the session and returns to login. */
    fun showLogoutDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.logout_confirmation_message)
            .setPositiveButton(R.string.logout_keyword) { _, _ ->
                startService(Intent(this, LogoutService::class.java))
                clearSessionData()
                redirectToLogin()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onAccountSelected(account: Account) {
        startActivity(Intent(this, AccountDetailActivity::class.java).putExtra("ACCOUNTS_CLICKED", true))
    }

    override fun onWebUrlOpened(url: String?) {
        onExternalUrlOpened(url)
    }

    override fun onExternalUrlOpened(url: String?) {
        if (!url.isNullOrEmpty()) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                // No installed app handles this address; stay on the home page.
            }
        }
    }

    /** A card's action or utility: a feature of the app, else its web address. */
    override fun onCardActionUtility(actionLinkModel: ActionLinkModel) {
        val action = actionLinkModel.actions.firstOrNull() ?: return
        val featureId = action.featureId
        if (!featureId.isNullOrEmpty()) {
            onFeatureSelected(featureId)
        } else {
            onExternalUrlOpened(action.url)
        }
    }

    override fun onFeatureSelected(featureId: String) {
        NavigationManager.navigateToItem(this, NavigationManager.findNavigationItem(featureId))
    }
}
