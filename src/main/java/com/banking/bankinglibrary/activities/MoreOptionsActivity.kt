package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.MoreFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem

/**
 * The "More" screen: the app's further options (MoreFragment), opened from the navigation, the
 * login screen and links.
 */
class MoreOptionsActivity : IFSActivityController() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        // MoreFragment draws its own toolbar (title, back arrow unless a bottom navigation item, settings, and
        // logout only when logged in): the shared action bar is turned off.
        actionBar.setNavigationEnabled(false)

        setupLayout(R.layout.more_options_activity_layout, R.id.more_options_fragment)

        val fragment = MoreFragment()
        // The fragment reads the screen's extras (IS_BOTTOM_NAVIGATION_MENU_ITEM) as its arguments.
        fragment.arguments = intent.extras ?: Bundle()
        addFragment(fragment, R.id.more_options_fragment)
        supportFragmentManager.beginTransaction().add(R.id.more_options_fragment, fragment).commit()
    }

    override fun getCurrentNavItem(): StaticNavigationItem = StaticNavigationItem.MORE
}
