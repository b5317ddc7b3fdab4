/*
 * Hosts fragments as tab pages: each tab added through addFragmentTab gets a zero-size placeholder
 * view, and the visible page is a fragment shown in the frame whose id is contentId. The tab list
 * is kept in tabInfos and the shown tab in currentTabInfo. On a tab change, changeTabFragment
 * builds one transaction that detaches the old tab's fragment and attaches or creates the new one.
 * setup must run before tabs are added or the view is attached, because it supplies the
 * FragmentManager and Context. Transactions are committed only while the view is attached;
 * onAttachedToWindow settles whatever the manager restored and shows the current tab.
 */
package com.banking.bankinglibrary.p2p;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BaseErrorFragment;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

public class P2PTabHost extends TabHost implements TabHost.OnTabChangeListener 
{

    /**
     * Ordered like the TabWidget's tabs. A tab's TabInfo is added before its tab so that the
     * first-tab change fired by addTab can find it.
     */
    public final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

    /**
     * The tab whose fragment is attached; null until a fragment is first shown.
     */
    public TabInfo currentTabInfo;

    public FrameLayout tabContent;

    public Context context;

    public FragmentManager fragmentManager;

    /**
     * Id of the frame that holds the tab fragments. It comes from the inflatedId attribute and is
     * replaced by setup's containerId.
     */
    public int contentId;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow; while false, tab changes only
     * notify tabChangeListener.
     */
    public boolean attached;

    /**
     * Outside listener; this host registers itself with the TabHost and forwards each change here.
     */
    public OnTabChangeListener tabChangeListener;

    public P2PTabHost(Context context) 
    {
        super(context, null);
        init(context, null);
    }

    public P2PTabHost(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) 
    {

        // Reads android:inflatedId from the layout attributes; with no attributes the id falls
        // back to 0.
        TypedArray a =
            context.obtainStyledAttributes(
                attrs,
                new int[] { android.R.attr.inflatedId },
                0,
                0);
        contentId = a.getResourceId(0, 0);
        a.recycle();

        // Uses super because this class's setOnTabChangedListener only stores outside listeners;
        // registering through it would never reach the TabHost.
        super.setOnTabChangedListener(this);

        // Builds the default layout only when the inflated XML gave no TabWidget: the tabs on top,
        // a zero-size tabcontent frame that TabHost.setup needs but never shows, and a frame
        // weighted 1 that takes the rest of the height for fragments.
        if (findViewById(android.R.id.tabs) == null) 
        {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            addView(
                layout,
                new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            TabWidget tab = new TabWidget(context);
            tab.setId(android.R.id.tabs);
            tab.setOrientation(TabWidget.HORIZONTAL);
            layout.addView(
                tab,
                new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0));

            View separator = new FrameLayout(context);
            separator.setId(android.R.id.tabcontent);
            layout.addView(
                separator,
                new LinearLayout.LayoutParams(0, 0, 0));


            FrameLayout tabContentFrame = new FrameLayout(context);
            this.tabContent = tabContentFrame;
            tabContentFrame.setId(contentId);
            layout.addView(
                tabContentFrame,
                new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
        String currentTab = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (int i = 0; i < tabInfos.size(); i++) 
        {
            TabInfo tabInfo = tabInfos.get(i);

            // A FragmentManager can restore fragments after recreation, so every tab's fragment
            // that is still attached is found here. All except the current tab's are detached, so
            // only one page is visible.
            Fragment fragment =
                fragmentManager.findFragmentByTag(
                    TabInfo.getTag(tabInfo));
            if (fragment != null && !fragment.isDetached()) 
            {
                if (TabInfo.getTag(tabInfo).equals(currentTab)) 
                {
                    currentTabInfo = tabInfo;
                } else 
                {
                    if (ft == null) 
                    {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.detach(fragment);
                }
            }
        }
        attached = true;
        // A null ft means nothing was detached. changeTabFragment then starts a transaction only
        // if the current tab still needs attaching.
        ft = changeTabFragment(currentTab, ft);
        if (ft != null) 
        {
            ft.commit();
            // Runs the commit now so the restored state is settled before the first layout.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setup(Context context, FragmentManager fragmentManager,
                      int containerId) 
    {
        // The no-argument TabHost setup finds the tabs and tabcontent views; it must come before
        // ensureContentView.
        super.setup();
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.contentId = containerId;
        ensureContentView();
        // Gives the content frame the caller's id, so fragments added under containerId go into
        // this host's frame.
        tabContent.setId(containerId);
        if (getId() == View.NO_ID) 
        {
            setId(android.R.id.tabhost);
        }
    }

    public void addFragmentTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) 
    {
        // TabHost needs content for each tab; the real page is a fragment, so a zero-size view is
        // enough.
        tabSpec.setContent(new EmptyTabContentFactory(context));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, fragmentClass, args);

        // If a fragment with this tag already exists and is attached, it is detached so it does
        // not show over the current tab.
        if (attached) 
        {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && !fragment.isDetached()) 
            {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.detach(fragment);
                ft.commit();
            }
        }

        tabInfos.add(info);
        // Must come after tabInfos.add: adding the first tab makes TabHost select it and call
        // onTabChanged, which looks the tag up in tabInfos.
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabTag) 
    {
        // While detached, the switch is left to onAttachedToWindow, which calls changeTabFragment
        // with the current tag.
        if (attached) 
        {
            FragmentTransaction ft = changeTabFragment(tabTag, null);
            if (ft != null) 
            {
                ft.commit();
            }
        }
        if (tabChangeListener != null) 
        {
            tabChangeListener.onTabChanged(tabTag);
        }
    }

    /**
     * Returns null when tabTag matches no TabInfo. Returns ft unchanged, possibly null, when the
     * tab is already current. With duplicate tags the last match wins, because the loop does not
     * stop. Example: switching from "a" to "b" detaches a's fragment. It then attaches b's
     * fragment, or creates it from b's class and args and adds it under tag "b" in contentId. The
     * caller must commit the result.
     */
    public final FragmentTransaction changeTabFragment(String tabTag, FragmentTransaction ft) 
    {
        TabInfo newTabInfo = null;
        for (int i = 0; i < tabInfos.size(); i++) 
        {
            TabInfo info = tabInfos.get(i);
            if (TabInfo.getTag(info).equals(tabTag)) 
            {
                newTabInfo = info;
            }
        }
        if (newTabInfo == null) 
        {
            return null;
        }

        if (currentTabInfo != newTabInfo) 
        {
            if (ft == null) 
            {
                ft = fragmentManager.beginTransaction();
            }

            if (currentTabInfo != null) 
            {
                Fragment currentFragment =
                    fragmentManager.findFragmentByTag(TabInfo.getTag(currentTabInfo));
                if (currentFragment != null) 
                {
                    ft.detach(currentFragment);
                    Utils.logDebug("P2PTabHost", "Detach fragment "
                        + currentFragment.getClass().getName()
                        + " from tag " + TabInfo.getTag(currentTabInfo));
                }
            }

            Fragment newFragment =
                fragmentManager.findFragmentByTag(TabInfo.getTag(newTabInfo));
            // No fragment under this tag yet: first visit to the tab, so it is created. Later
            // visits reattach it and keep its state.
            if (newFragment == null) 
            {
                newFragment =
                    Fragment.instantiate(
                        context,
                        TabInfo.getFragmentClass(newTabInfo)
                            .getName(),
                        TabInfo.getArgs(newTabInfo));
                ft.add(contentId, newFragment,
                     TabInfo.getTag(newTabInfo));
                Utils.logDebug("P2PTabHost", "Instantiate fragment "
                               + TabInfo.getFragmentClass(newTabInfo).getName()
                               + " to tag " + TabInfo.getTag(newTabInfo));
            } else {
                ft.attach(newFragment);
                Utils.logDebug("P2PTabHost", "Attach fragment "
                               + newFragment.getClass().getName()
                               + " to tag " + TabInfo.getTag(newTabInfo));
            }

            // Updated before the caller commits, so currentTabInfo shows the tab the transaction
            // will display.
            currentTabInfo = newTabInfo;
        }
        return ft;
    }

    /**
     * Prefers the frame built in init. Otherwise it looks up contentId among the children and
     * throws if there is none, so tabs never get a missing container.
     */
    public final void ensureContentView() 
    {
        if (tabContent == null) 
        {
            this.tabContent = findViewById(contentId);
            if (tabContent == null) 
            {
                throw new IllegalStateException(
                    "No tab content FrameLayout found for id " + contentId);
            }
        }
    }

    /**
     * Replace the tab fragment and tag with the newly passed fragment.
     */
    public void replaceTabFragment(String tag, BaseErrorFragment oldFragmentToReplace,
                                   BaseErrorFragment newFragment) 
    {

        // The removal is executed at once so the old fragment is gone before the new one is added
        // under the same tag. currentTabInfo is not changed, and later tab switches look fragments
        // up by tag, so they detach and attach the replacement.
        FragmentTransaction fragTransaction = null;
        if (oldFragmentToReplace != null) 
        {
            Utils.logDebug("P2PTabHost", "Remove fragment "
                + oldFragmentToReplace.getClass().getName()
                + " from tag " + tag);
            fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.remove(oldFragmentToReplace);
            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragTransaction.commit();
            fragmentManager.executePendingTransactions();
        }
        Utils.logDebug("P2PTabHost", "Add fragment "
            + newFragment.getClass().getName()
            + " to tag " + tag);
        fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.add(
            contentId,
            newFragment, tag);
        fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragTransaction.commit();

    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) 
    {
        // Stores the listener instead of replacing the host's own, which init registered with the
        // TabHost.
        tabChangeListener = listener;
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) 
    {
        /* ignore */
    }

    /** Supplies empty placeholder views; the visible tab content is provided by fragments. */
    public static class EmptyTabContentFactory implements TabContentFactory 
    {
        public final Context context;

        public EmptyTabContentFactory(Context context) 
        {

            this.context = context;
        }

        @Override
        public View createTabContent(String tag) 
        {
            // Each tab gets a fresh view with no minimum size, so the placeholder takes no space.
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }

    }

    // Simple container to hold together Tag, FragmentClass and Args.
    public static final class TabInfo 
    {

        public final String tag;

        public final Class<?> fragmentClass;

        public final Bundle args;

        public TabInfo(String tag, Class<?> fragmentClass, Bundle args) 
        {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        /**
         * Static accessors; the host always reads TabInfo fields through these.
         */
        public static String getTag(TabInfo instance) 
        {
            return instance.tag;
        }

        public static Class getFragmentClass(TabInfo instance) 
        {
            return instance.fragmentClass;
        }

        public static Bundle getArgs(TabInfo instance) 
        {
            return instance.args;
        }

    }
}
