/*
 * Shows the landing page for one navigation section. The section id comes from the fragment
 * arguments, the matching SectionItem is looked up through NavigationManager, and its description
 * and child items are bound into the inflated layout. onCreateView must run first, because both
 * bind methods look up their views in rootView.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.LandingPageAdapter
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem
import com.banking.bankinglibrary.navigation.NavigationManager

class LandingPageFragment : BankingBaseFragment() {

    private fun bindDescription(item: SectionItem) {
        val description = rootView.findViewById<TextView>(R.id.landing_page_description)
        val currentDescription = item.description?.string
        // A missing or empty description hides the text view entirely instead of leaving a blank
        // line.
        if(currentDescription.isNullOrEmpty()) {
            description?.visibility = View.GONE
        } else {
            description?.text = currentDescription
        }
    }

    private fun bindItems(item: SectionItem) {
        val recyclerView: RecyclerView = rootView.findViewById(R.id.landing_page_recycler_view)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            // The list shows the items that NavigationManager resolves from the section's itemIds.
            adapter = LandingPageAdapter(NavigationManager.getItemsByIds(item.itemIds))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // rootView is kept so the bind methods can find child views after inflation.
        return inflater.inflate(R.layout.landing_page_fragment, container, false).also { rootView = it }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val menuGroup = requireArguments().getString("MENU_GROUP")
        val additionalMenuItem = menuGroup?.let { NavigationManager.getItemById(it) }
        // If MENU_GROUP is missing, menuGroup and the looked-up item are both null and this cast
        // throws. It also throws for any item that is not a SectionItem.
        val sectionItem = additionalMenuItem as SectionItem
        bindDescription(sectionItem)
        bindItems(sectionItem)
    }
}
