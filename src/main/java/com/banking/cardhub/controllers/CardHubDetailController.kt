/*
 * Activity that shows the fragment CardHubConfigurator.deliverFragment builds from the launching
 * intent's extras, inside the card hub layout and toolbar. Both onCreate and onNewIntent pass
 * their intent to handleIntent, so a reused instance swaps in the fragment for the new extras.
 * Resources come from CardHubConfigurator.getSdkResources, with the activity's own resources as
 * the fallback.
 */
package com.banking.cardhub.controllers

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.cardhub.CardHubConfigurator
import com.banking.cardhub.R
import com.banking.databinding.CardHubBinding
import theme.ThemeColors

class CardHubDetailController : IFSActivityController() {

    private lateinit var binding: CardHubBinding

    override fun getCurrentNavItem(): StaticNavigationItem = StaticNavigationItem.ONDOT

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.cardhub_fragment, fragment)
            .commitAllowingStateLoss()
    }

    private fun handleIntent(intent: Intent) {
        intent.extras?.let {
            // An intent without extras, or a null fragment from the callback, leaves the current
            // content as it is.
            CardHubConfigurator.deliverFragment(it) { fragment: Fragment? ->
                fragment?.let {
                    replaceFragment(it)
                }
            }
        }
    }
    private fun setupToolbar(): Toolbar {
        val toolbar = binding.layoutToolbarCardHub.cardHubToolbar
        setSupportActionBar(toolbar)
        toolbar.apply {
            setBackgroundColor(ThemeColors.toolbarColor())
            navigationIcon = ColorConfig.tintUpIndicatorIcon(ThemeColors.toolbarIconColor())
            setNavigationOnClickListener { onBackPressed() }
        }
        return toolbar
    }

    override fun getResources(): Resources {
        // Any exception from getSdkResources falls back to the default resources instead of
        // failing the lookup.
        return try {
            CardHubConfigurator.getSdkResources(super.getResources(), applicationContext)
        } catch (e: Exception) {
            super.getResources()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CardHubBinding.inflate(layoutInflater)
        showContentView(binding.root, true)
        setupToolbar()

        intent?.apply {
            handleIntent(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            handleIntent(this)
        }
    }

}
