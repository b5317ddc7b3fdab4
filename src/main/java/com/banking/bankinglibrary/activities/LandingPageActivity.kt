/*
 * Shows the landing page for one navigation menu group, named by the MENU_GROUP intent extra.
 * onCreate sets the back button from the bottom-navigation flag, titles the screen from that
 * group's SectionItem label and passes the same id on to LandingPageFragment in its arguments.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.LandingPageFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem
import com.banking.bankinglibrary.navigation.NavigationManager

class LandingPageActivity : IFSActivityController() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        actionBar.setBackVisible(!inBackground)
        setActionBarVisibility(View.VISIBLE)

        setupLayout(R.layout.landing_page_activity_layout, R.id.landing_page_fragment)

        val landingPageFragment = LandingPageFragment()
        val menuGroupId = intent.getStringExtra("MENU_GROUP")

        val menuGroup: Item? = menuGroupId?.let {
            NavigationManager.getItemById(it)
        }

        // The cast requires the MENU_GROUP extra to name an existing SectionItem; a missing extra
        // or an unknown id gives null, and the cast then throws.
        setScreenTitle((menuGroup as SectionItem).fetchLabel())

        val fragmentBundle = Bundle()
        // The fragment receives the raw id under the same MENU_GROUP key, not the resolved item.
        fragmentBundle.putString("MENU_GROUP", menuGroupId)

        landingPageFragment.arguments = fragmentBundle
        addFragment(landingPageFragment, R.id.landing_page_fragment)

        supportFragmentManager.beginTransaction().add(R.id.landing_page_fragment, landingPageFragment).commit()

    }
}
