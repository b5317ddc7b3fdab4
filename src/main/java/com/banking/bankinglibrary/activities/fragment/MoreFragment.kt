/*
 * Builds the More screen from the navigation widgets set up for the "More" page: a themed toolbar
 * with optional settings and logout icons, a horizontal quick-action bar, a two-span grid of
 * navigation sections and a footer list of notes. onCreateView inflates rootView, and
 * onActivityCreated then fills it in a fixed order. buildSections turns the flat navigation list
 * into titled and untitled sections for MoreSectionAdapter. The adapter's expanded flag for each
 * header is read from preferences when the grid is built and written back in onStop, keyed by
 * login state and section position. SpanSizeLookup decides for each row whether it takes one or
 * both grid columns.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.MoreSectionAdapter
import com.banking.bankinglibrary.adapters.NoteAdapter
import com.banking.bankinglibrary.adapters.QuickActionAdapter
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.MorePageNavigationSection
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem
import com.banking.bankinglibrary.model.JSON.navigation.widget.NavigationListWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.NoteWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.QuickActionBarWidget
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.Utils
import app.navigation.NavigationHelper
import accounts.notifications.PreferencesHelper
import app.session.AppSession
import theme.ThemeColors
import analytics.AnalyticsTracker

class MoreFragment : BankingBaseFragment() {

    /**
     * Assigned in initMoreOptionsRecycler, and onStop reads it, so that init step must have run
     * before the fragment stops.
     */
    private lateinit var moreOptionsRecyclerAdapter: MoreSectionAdapter

    private fun initMoreOptionsRecycler() {
        val navigationSections = buildSections()
        val moreOptionsRecycleView: RecyclerView =
            rootView.findViewById(R.id.more_recycler_view)

        moreOptionsRecyclerAdapter = MoreSectionAdapter(
            navigationSections, // All the data required to generate the views
            true
        )

        // Restore the saved expanded state of each section header
        moreOptionsRecyclerAdapter.expandableList.expandedStatesList.forEachIndexed { index, _ ->
            if (AppSession.getInstance().isLoggedIn) {
                // Keys combine login state and position, so index 0 while logged in reads
                // post_login_section_header_0. A header with no saved value starts expanded. The
                // flag follows position, so after the sections are reordered a section picks up
                // the flag saved for whichever section held that index before.
                moreOptionsRecyclerAdapter.expandableList.expandedStatesList[index] =
                    PreferencesHelper.getBooleanWithDefault("post_login_section_header_$index",
                        true)
            }
            else {
                // Logged-out sessions use a separate key set, so pre-login and post-login flags
                // never overwrite each other.
                moreOptionsRecyclerAdapter.expandableList.expandedStatesList[index] =
                    PreferencesHelper.getBooleanWithDefault("pre_login_section_header_$index",
                        true)
            }
        }

        // The layout manager is built from the same adapter instance that is set next, because its
        // span lookup queries that adapter for each position.
        moreOptionsRecycleView.layoutManager = createLayoutManager(moreOptionsRecyclerAdapter)
        moreOptionsRecycleView.adapter = moreOptionsRecyclerAdapter
    }

    private fun initFooterRecycler() {
        // Notes come from NOTE widgets on the More page. When there are none, the footer view
        // keeps whatever visibility the layout gives it.
        val notes = NavigationHelper.getWidgetsByType(Widget.Type.NOTE, "More") as List<NoteWidget>
        if (notes.isNotEmpty()) {
            val footerRecycleView: RecyclerView =
                rootView.findViewById(R.id.more_footer_recycler_view)
            footerRecycleView.visibility = View.VISIBLE
            footerRecycleView.adapter = NoteAdapter(notes)
            footerRecycleView.layoutManager = LinearLayoutManager(activity)
        }
    }

    private fun initQuickActionBar() {
        val quickActionBar =
            NavigationHelper.findWidgetByType(Widget.Type.QUICK_ACTION_BAR,
                "More")
        if (quickActionBar != null) {
            val quickActionBarWidget = quickActionBar as QuickActionBarWidget
            // Removal below edits this list in place, and the same list is then handed to
            // QuickActionAdapter.
            val items = NavigationManager.getItemsByIds(quickActionBarWidget.itemIds)
            if (items != null && items.isNotEmpty()) {
                // Looping over a copy lets the Comm Hub entry be removed from items mid-loop. It
                // is dropped when Utils.isTpvRetailAlertEnabled() is true or
                // Utils.isCommHubEnabled() is false.
                items.toList().forEach {
                    if (it.fetchLabel() == "Comm Hub") {
                        if (Utils.isTpvRetailAlertEnabled() || !Utils.isCommHubEnabled()) {
                            items.remove(it)
                        }
                        // return@forEach only ends this lambda call, so the remaining items are
                        // still visited.
                        return@forEach
                    }
                }
                // If removing Comm Hub leaves nothing, the bar and its container keep the
                // visibility the layout gives them.
                if (items.isEmpty()) return
                val quickActionBarRecycleView: RecyclerView =
                    rootView.findViewById(R.id.quick_action_bar_recycler_view)
                quickActionBarRecycleView.layoutManager =
                    LinearLayoutManager(activity,
                        LinearLayoutManager.HORIZONTAL,
                        false)
                quickActionBarRecycleView.adapter = QuickActionAdapter(items)

                val quickActionBarViewContainer: LinearLayout =
                    rootView.findViewById(R.id.quick_action_bar_horizontal_linear_layout)
                quickActionBarViewContainer.setBackgroundColor(ThemeColors.backgroundColor())
                quickActionBarViewContainer.visibility = View.VISIBLE
            }
        }
    }

    private fun initToolbar() {
        val toolbar: Toolbar = rootView.findViewById(R.id.more_options_toolbar)
        toolbar.setBackgroundColor(ThemeColors.backgroundColor())

        val title = rootView.findViewById<TextView>(R.id.toolbar_title)
        title.setTextColor(ThemeColors.foregroundColor())
        title.text = Utils.getStringResource(R.string.more_screen_title)
        title.contentDescription = Utils.getStringResource(R.string.more_screen_title)

        // requireArguments throws when the fragment has no argument bundle. A missing flag counts
        // as false.
        val bottomNavigation = requireArguments().getBoolean("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)

        // As a bottom-navigation destination the screen shows no up arrow. Otherwise the tinted up
        // icon hands control to the activity's back handling.
        if (bottomNavigation) {
            toolbar.navigationIcon = null
        }
        else {
            toolbar.navigationIcon =
                ColorConfig.tintUpIndicatorIcon(ThemeColors.foregroundColor())
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        }

        val settings = rootView.findViewById<ImageView>(R.id.settings_icon)
        // The icon is shown when either navigation item exists. When both exist, MySettings.Page
        // replaces Settings for the icon, label and click target.
        if (NavigationManager.findNavigationItem("Settings") == null
            && NavigationManager.findNavigationItem("MySettings.Page") == null) {
            settings.visibility = View.GONE
        }
        else {
            settings.visibility = View.VISIBLE
            settings.setColorFilter(ThemeColors.foregroundColor())

            var settingsItem = NavigationManager.findNavigationItem("Settings")
            if (NavigationManager.findNavigationItem("MySettings.Page") != null) {
                settingsItem = NavigationManager.findNavigationItem("MySettings.Page")
            }

            settingsItem?.loadIcon(settings)
            settings.contentDescription = settingsItem?.fetchLabel()
            settings.setOnClickListener {
                // The cast needs the host activity to be an IFSActivityController. The lambda uses
                // the item chosen above.
                NavigationManager.navigateToItem(activity as IFSActivityController,
                    settingsItem)
            }
        }

        val logout = rootView.findViewById<ImageView>(R.id.logout_icon)
        // Logout appears only in a logged-in session. A tap records the analytics event before
        // calling logout.
        if (AppSession.getInstance().isLoggedIn) {
            logout.visibility = View.VISIBLE
            logout.contentDescription = Utils.getStringResource(R.string.logout_keyword)
            logout.setColorFilter(ThemeColors.foregroundColor())
            logout.setOnClickListener {
                AnalyticsTracker.trackEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR)
                logout(false)
            }
        }
        else {
            logout.visibility = View.GONE
        }
    }

    private class SpanSizeLookup(private val adapter: MoreSectionAdapter) :
        GridLayoutManager.SpanSizeLookup() {
        /**
         * Sizes are measured against the grid's two spans: 2 fills the row and 1 takes half.
         */
        override fun getSpanSize(position: Int): Int {
            // Only the two-column layout gives single entries half of the width
            if (NavigationHelper.getMoreColumnCount() == NavigationListWidget.ColumnCount.TWO_COLUMN) {
                val groupPosition = adapter.expandableList.getGroupIndex(position)
                val header = adapter.expandableList.getGroup(groupPosition)
                // In TWO_COLUMN mode, a view type 1 row fills the width when its group's header
                // title is empty or the group holds exactly one item. For example, a titled group
                // of three type 1 rows lays them out one column each, two to a row, with the third
                // alone on the next row.
                if (adapter.getItemViewType(position) == 1 && (header.title?.isEmpty() == true
                            || header.itemCount == 1)) {
                    return 2
                }
                else if (adapter.getItemViewType(position) == 2) {
                    // View type 2 rows always take the full width in two-column mode.
                    return 2
                }
                return 1
            }

            // Under any other column setting every row spans both columns, so the grid reads as a
            // single-column list.
            return 2
        }
    }

    private fun createLayoutManager(moreOptionsRecyclerAdapter: MoreSectionAdapter): GridLayoutManager {
        // A grid of two spans matches the sizes of 1 and 2 that SpanSizeLookup returns.
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.spanSizeLookup = SpanSizeLookup(moreOptionsRecyclerAdapter)
        return layoutManager
    }

    /**
     * Returns an empty list when the More page has no NAVIGATION_LIST widget.
     */
    private fun buildSections(): List<MorePageNavigationSection> {
        val sections = ArrayList<MorePageNavigationSection>()

        val navigationListWidget =
            NavigationHelper.findWidgetByType(Widget.Type.NAVIGATION_LIST,
                "More")
        if (navigationListWidget != null) {
            val listWidget = navigationListWidget as NavigationListWidget
            var items = ArrayList<Item>()
            val allItems = NavigationManager.getItemsByIds(listWidget.itemIds)

            // For example, items [A, B, G, C], where G is a menu group holding X and Y, become
            // ("", [A, B]), (G's label, [X, Y]) and ("", [C]).
            allItems.forEachIndexed { _, item ->
                if (item.type == Item.Type.MENU_GROUP) {
                    // Loose items gathered before a menu group are flushed as an untitled section
                    // first, so the original order is kept.
                    if (items.size > 0) sections.add(MorePageNavigationSection("", null, items))
                    items = ArrayList()
                    val label = item.fetchLabel()
                    val iconUrl = item.iconUrl
                    // The group's children are resolved from its own id list. A group with no
                    // children still yields a titled section.
                    sections.add(MorePageNavigationSection(label,
                        iconUrl,
                        NavigationManager.getItemsByIds((item as SectionItem).itemIds)))
                }
                else {
                    items.add(item)
                }
            }

            // Flushes loose items that come after the last menu group.
            if (items.size > 0) sections.add(MorePageNavigationSection("", null, items))
        }

        return sections
    }

    /**
     * This runs after onCreateView, so rootView is already inflated when the init steps use it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initToolbar()
        initQuickActionBar()
        initMoreOptionsRecycler()
        initFooterRecycler()
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // rootView is stored because every init step in onActivityCreated finds its views through
        // it. attachToRoot is false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.more_option_fragment_ui_refresh, container, false)
        return rootView
    }

    override fun onStop() {
        // Runs on every stop, so headers toggled while the screen was shown are restored the next
        // time initMoreOptionsRecycler runs. The login state at stop time decides which key set is
        // written.
        super.onStop()

        // Persist the expanded state of each section header
        moreOptionsRecyclerAdapter.expandableList.expandedStatesList.forEachIndexed { index, _ ->
            if (AppSession.getInstance().isLoggedIn) {
                PreferencesHelper.putBoolean(
                    "post_login_section_header_$index",
                    moreOptionsRecyclerAdapter.expandableList.expandedStatesList[index])
            }
            else {
                PreferencesHelper.putBoolean(
                    "pre_login_section_header_$index",
                    moreOptionsRecyclerAdapter.expandableList.expandedStatesList[index])
            }
        }
    }

    companion object {
    }
}
