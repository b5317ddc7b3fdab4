package com.banking.home.controllers

import accounts.notifications.PlatformUtils
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.services.LogoutService
import com.banking.core.commands.ResponseCache
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import interactors.RnInteractor
import models.ActionLinkModel
import routing.RouterInterface
import java.lang.ref.WeakReference

/**
 * The home page (router.navigateHome): a React Native view of the user's accounts, started in the
 * "Mobile" module. The JS page drives the app through NativeRouterModule, which reaches this
 * screen through [instance] as its RnInteractor.
 */
class HomePageController : Hilt_HomePageController(), RnInteractor {

    companion object {
        /** Held weakly so a destroyed home page is not kept alive; set in onCreate. */
        @JvmStatic
        var instance: WeakReference<HomePageController>? = null
            private set
    }

    @JvmField
    var router: RouterInterface? = null

    @JvmField
    var cacheManager: ResponseCache? = null

    /** Set when the JS page has posted new accounts; the account screens reload them on return. */
    var accountsRefreshPending = false
        private set

    private val loadingDialogTag = "Loading_Dialog"
    private lateinit var reactInstanceManager: ReactInstanceManager
    private lateinit var reactRootView: ReactRootView

    /** Phones show one pane; tablets show the selected account beside the accounts. */
    val isSinglePaneMode: Boolean
        get() = !PlatformUtils.isTablet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
        reactRootView = ReactRootView(this)
        setContentView(reactRootView)
        reactInstanceManager = (application as IFSApplication).reactNativeHost.reactInstanceManager
        reactRootView.startReactApplication(reactInstanceManager, "Mobile", Bundle().apply {
            putString("app", "MBA")
            putString("feature", "homePage")
        })
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager.onHostResume(this)
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager.onHostPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        reactInstanceManager.onHostDestroy(this)
        reactRootView.unmountReactApplication()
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
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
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
