/*
 * Shows the step-up authentication fragment under a themed toolbar whose title comes from the
 * KEY_SSO_WEBVIEW_TITLE extra, and records the launch for analytics. The toolbar's up arrow calls
 * onBackPressed. Its logout icon hides the keyboard, records the logout event and calls logout. A
 * keyboard visibility listener hides the bottom navigation while the keyboard is up and shows it
 * again when the keyboard closes.
 */
package com.banking.bankinglibrary.activities

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import accounts.notifications.KeyboardVisibilityListener
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.IFSActivityController
import theme.ThemeColors
import analytics.AnalyticsTracker

class StepUpAuthenticationActivity : IFSActivityController() {
    private val keyboardListener: KeyboardVisibilityListener.Callback = object : KeyboardVisibilityListener.Callback {
        override fun onHidden() {
            showBottomNav()
        }

        override fun onShown(i: Int) {
            hideBottomNav()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val screenLayout: Int = R.layout.activity_step_up_authentication
        val stepUpFragmentId: Int = R.id.fragment_step_up_authentication_id

        setupLayout(
            screenLayout,
            intArrayOf(stepUpFragmentId)
        )

        AnalyticsTracker.trackState(IfsAppState.TRACK_STEP_UP_AUTHENTICATION_LAUNCH)

        // Navigation on the shared action bar is turned off; the up arrow set on this toolbar
        // further down handles going back instead.
        this.actionBar.setNavigationEnabled(false)
        val toolbar: Toolbar = findViewById(R.id.sso_toolbar)
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor())
        toolbar.setTitleTextColor(ThemeColors.getTextColor())
        val overflowIcon: Drawable? = toolbar.overflowIcon
        // The tint is applied only when the toolbar has an overflow icon; if there is none, this
        // step is skipped.
        if (overflowIcon != null) {
            overflowIcon.setTint(ThemeColors.getTextColor())
        }

        val bundle: Bundle? = getIntent().getExtras()
        val title: String? = bundle?.getString("KEY_SSO_WEBVIEW_TITLE")
        // A missing bundle or missing extra gives a null title, which shows as empty text.
        findViewById<TextView>(R.id.toolbar_title).text = title

        findViewById<ImageView>(R.id.logout_icon).apply {
            this.setVisibility(View.VISIBLE)
            this.setColorFilter(ThemeColors.getTextColor())
            this.setOnClickListener {
                hideKeyboard()
                AnalyticsTracker.trackEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR)
                logout()
            }
        }

        toolbar.setNavigationIcon(R.drawable.up_indicator)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        findViewById<View?>(R.id.step_up_authentication_activity_layout_parent)
            .apply {
                // Checks the view's parent
                if (this?.parent != null) {
                    // The keyboard callback is attached only when the layout root exists and has a
                    // parent. Otherwise the bottom navigation does not react to the keyboard.
                    KeyboardVisibilityListener(this).addCallback(keyboardListener)
                }
            }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key finishes the activity directly instead of going through the superclass, and
        // returns false for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
