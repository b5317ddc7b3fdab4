package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.MessagesFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem

/**
 * The messages screen (MessagesFragment), opened from the navigation, the notification icon and
 * the accounts screen.
 */
class MessagesActivity : IFSActivityController() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        // Opened from the bottom navigation, the screen hides its back arrow.
        actionBar.setBackVisible(!inBackground)
        setActionBarVisibility(View.VISIBLE)

        setupLayout(R.layout.messages_activity_layout, R.id.messages_fragment)

        val fragment = MessagesFragment()
        addFragment(fragment, R.id.messages_fragment)
        supportFragmentManager.beginTransaction().add(R.id.messages_fragment, fragment).commit()
    }

    override fun getCurrentNavItem(): StaticNavigationItem = StaticNavigationItem.MESSAGES
}
