/*
 * Hosts a React Native root view in an activity and shows a non-cancelable loading dialog until a
 * react-native-screens ScreenFragment attaches. onCreate must run first, since it sets the
 * lateinit manager and root view that onPause, onResume and onDestroy pass lifecycle events to.
 * navigateToLogin opens the login activity, passing on an unsecured-config error Message from this
 * activity's extras when one applies.
 */
package com.banking.rnsplashpage.controllers

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.bindings.RnSplashPageBinding
import analytics.AnalyticsTracker
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.utils.Utils
import com.facebook.react.ReactRootView
import com.swmansion.rnscreens.ScreenFragment
import com.facebook.react.ReactInstanceManager
import loading.LoadingView
import java.lang.ref.WeakReference

/**
 * Hosts a ReactRootView that starts the React Native "Mobile" module
 * with the "helloWorldPoc" feature.
 */
class RnFirstTimeSplashPageController : Hilt_RnFirstTimeSplashPageController(), LoadingView {

    companion object {
        val unsecureConfigErrorKey: String = "KEY_UNSECURE_CONFIG_ERROR"

        /**
         * Set in onCreate so the activity can be reached without being kept alive; only this class
         * can replace it.
         */
        var currentInstance: WeakReference<RnFirstTimeSplashPageController>? = null
            private set
    }

    private val LoadingDialogTag = "Loading_Dialog"
    private lateinit var activityBinding: RnSplashPageBinding
    private lateinit var reactInstanceManager: ReactInstanceManager
    private lateinit var reactRootView: ReactRootView
    private val appKey: String = "app"
    private val appName: String = "MBA"
    private val moduleName: String = "Mobile"

    override fun navigateToLogin() {
        val loginIntent: Intent = Intent(Utils.getAppContext(), LoginActivity::class.java)
        val unsecuredConfigBundle = intent.extras
        // A missing key yields null, but a stored value of another type makes the cast throw.
        val error = unsecuredConfigBundle?.get(unsecureConfigErrorKey) as Message?
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Forwarded only when present and arg1 is not 2002; e.g. arg1 1001 reaches login, while
        // arg1 2002 opens login with no error extra.
        if (error != null && error.arg1 != 2002) {
            loginIntent.putExtra("KEY_ERROR_ON_UNSECURED_CONFIG", error)
        }
        startActivity(loginIntent)
        finish()
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // The dialog stays up until the first React screen fragment attaches.
        if (fragment is ScreenFragment) {
            dismissLoadingDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentInstance = WeakReference(this)
        val toolbar: Toolbar = findViewById(R.id.common_toolbar)
        // Shown before the content view so it covers the screen while the React app loads.
        showLoadingDialog()
        Utils.setStoredContext(this)
        window.addFlags(Int.MIN_VALUE)
        activityBinding = RnSplashPageBinding.inflate(layoutInflater)
        showContentView(activityBinding.root, false)
        toolbar.visibility = View.GONE
        toolbarHelper.setVisible(false)

        reactRootView = activityBinding.reactRootView
        reactRootView.id = -1
        // Reuses the application's shared manager; the cast throws if the application is not an
        // IFSApplication.
        reactInstanceManager = (application as IFSApplication).reactNativeHost.reactInstanceManager

        // The launch bundle becomes the React app's initial properties.
        reactRootView.startReactApplication(
            reactInstanceManager,
            moduleName,
            buildLaunchBundle()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager is told the host is gone before the root view is unmounted.
        reactInstanceManager.onHostDestroy(this)
        reactRootView.unmountReactApplication()
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager.onHostPause(this)
        AnalyticsTracker.endSession()
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager.onHostResume(this)
    }

    /**
     * Gives e.g. {app: "MBA", feature: "helloWorldPoc", authInfo: empty bundle, preLoginConfig:
     * null, postLoginConfig: null}.
     */
    fun buildLaunchBundle(): Bundle {
        return Bundle().apply {
            putString(appKey, appName)
            putString("feature", "helloWorldPoc")
            putBundle("authInfo", Bundle())
            putString("preLoginConfig", null)
            putString("postLoginConfig", null)
        }
    }

    fun showLoadingDialog() {
        // The tag lookup keeps a single dialog: an existing one, such as one restored after
        // recreation, is made non-cancelable, and a new one is shown only when none exists.
        var loadingDialogFragment = supportFragmentManager.findFragmentByTag(
            LoadingDialogTag
        ) as DialogFragment?

        if (loadingDialogFragment != null) {
            loadingDialogFragment.isCancelable = false
        }

        if (null == loadingDialogFragment) {
            loadingDialogFragment =
                DialogFragment(R.layout.loading_dialog_fragment)
            loadingDialogFragment.isCancelable = false
            loadingDialogFragment.show(supportFragmentManager, LoadingDialogTag)
        }
    }

    fun dismissLoadingDialog() {
        // Does nothing when no fragment has the tag, since null is not a DialogFragment.
        supportFragmentManager.findFragmentByTag(LoadingDialogTag).let {
            if (it is DialogFragment) it.dismiss()
        }
    }
}
