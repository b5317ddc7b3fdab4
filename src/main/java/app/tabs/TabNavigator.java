/*
 * Turns tab selections into screen navigation and builds the menu views that report those
 * selections. navigateToTab matches the tab value against drawable resource ids, plus 101 and 102,
 * and picks the matching activity. It tags the intent with a screenId extra and hands it to the
 * NavigationDelegate, which setNavigationDelegate must supply beforehand. createTabView rebuilds
 * the NavBarMenu, then picks a view type and item list by code. getInstance lazily creates a
 * shared instance over the application context.
 */
package app.tabs;

import android.content.Context;
import android.content.Intent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.activities.MoreOptionsActivity;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.activities.PRListActivity;
import com.banking.bankinglibrary.activities.RDCGetStartedActivity;
import com.banking.bankinglibrary.activities.RDCNoCameraActivity;
import com.banking.bankinglibrary.activities.RegistrationActivity;
import com.banking.bankinglibrary.activities.TransferActivity;
import com.banking.bankinglibrary.adapters.MenuAdapter;
import com.banking.bankinglibrary.controller.BaseFragment;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import app.config.FiConfigs;

import navigation.NavigationDelegate;
import listeners.TabSelectionListener;

import tabviews.ListTabView;
import tabviews.PageTabView;
import tabviews.TabView;

import accounts.notifications.LoginTabProvider;
import accounts.notifications.NavBarMenu;
import accounts.notifications.PlatformUtils;

public class TabNavigator implements TabSelectionListener {

    public final Context context;
    /**
     * Shared instance, created on the first getInstance call; createTabView prefers it as the
     * listener over the object it is called on.
     */
    public static TabNavigator instance;
    public MenuAdapter currentTabView = null;

    public NavigationDelegate navigationDelegate;

    public TabNavigator(Context context) {
        this.context = context;
    }

    public static TabNavigator getInstance() {
        if (instance == null) {
            instance = new TabNavigator(Utils.getAppContext());
        }
        return instance;
    }

    @Override
    public void navigateToTab(int tab) {
        Intent i = null;
        // Most tabs accept two ids; for example, both icons_acc_72_tab from TabItemRegistry and
        // icon_accounts open AccountDetailActivity. The first matching branch wins.
        if (tab == R.drawable.icons_acc_72_tab || tab == R.drawable.icon_accounts) {

            i = new Intent(context, AccountDetailActivity.class);

        } else if (tab == R.drawable.icon_billpay || tab == R.drawable.icons_bil_72_tab) {

            i = new Intent(context, BillPayActivity.class);

        } else if (tab == R.drawable.icon_location) {
            i = new Intent(context, LocationActivity.class);

        } else if (tab == R.drawable.icons_con_72_tab || tab == R.drawable.icon_more) {
            i = new Intent(context, MoreOptionsActivity.class);
        } else if (tab == R.drawable.icons_tra_72_tab || tab == R.drawable.icon_transfers) {

            i = new Intent(context, TransferActivity.class);

        } else if (tab == R.drawable.icon_web) {

            // The web tab bypasses the delegate: it opens the configured site directly and
            // returns, so no screenId extra is added, and when the URL is null nothing happens.
            String fiUrl = FiConfigs.getConfiguration(FISpecificConfiguration.class).getWebsite().getUrl();
            if (fiUrl != null) {
                i = Utils.getWebsiteIntent(fiUrl);

                // The context may be the application context from getInstance, and Android needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity from outside an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(i);
            }

            return;

        } else if (tab == R.drawable.icon_log) {
            i = BaseFragment.getLogIntent(context);
        } else if (tab == R.drawable.icon_drawer_check_tab || tab == R.drawable.icon_check_dp) {
            // Deposit opens the get-started screen only on devices with a camera, otherwise the
            // no-camera screen.
            if (PlatformUtils.hasCamera()) {
                i = new Intent(context, RDCGetStartedActivity.class);
            } else {
                i = new Intent(context, RDCNoCameraActivity.class);
            }
        } else if (tab == R.drawable.icon_pr_72_tab || tab == R.drawable.icon_pr) {
            i = new Intent(context, PRListActivity.class);
        } else if (tab == R.drawable.icon_p2p) {
            i = new Intent(context, P2PActivity.class);
        } else if (tab == 101) {
            i = new Intent(context, LocationActivity.class);
        } else if (tab == 102) {
            i = new Intent(context, RegistrationActivity.class);
        }

        // The extra carries the raw tab value, for example 101 when the location screen was opened
        // through that code.
        i.putExtra("screenId", tab);
        navigationDelegate.routeIntent(i);
    }

    public MenuAdapter createTabView(int tabType) {

        // Rebuilt first so the NavBarMenu lists read by type 1006 reflect current state.
        NavBarMenu.rebuildMenu();
        switch (tabType) {
            case 1001:
                currentTabView = new PageTabView(context);
                // Types 1001 and 1002 show the registry's visible tabs, which also drops bill pay
                // from the shared list when that feature is off.
                currentTabView.setMenuItems(TabItemRegistry.getVisibleTabs());
                break;
            case 1002:
                currentTabView = new TabView(context);
                currentTabView.setMenuItems(TabItemRegistry.getVisibleTabs());
                break;
            case 1003:
                currentTabView = new ListTabView(context);
                // Types 1003 and 1004 both use a list view and differ only in which
                // LoginTabProvider list they show.
                currentTabView.setMenuItems(LoginTabProvider.getTabList());
                break;
            case 1004:
                currentTabView = new ListTabView(context);
                currentTabView.setMenuItems(LoginTabProvider.getDefaultTabs());
                break;
            case 1005:
                currentTabView = new MenuAdapter(Utils.getAppContext());
                break;
            case 1006:
                currentTabView = new MenuAdapter(context.getApplicationContext());
                // Landscape uses the padded menu items; portrait uses the plain ones.
                if (Utils.isLandscape()) {
                    currentTabView.setMenuItems(NavBarMenu.getPaddedItems());
                } else {
                    currentTabView.setMenuItems(NavBarMenu.getMenuItems());
                }
                break;
            default:
                break;
        }

        // The listener is the shared static instance when one exists, otherwise this object.
        currentTabView.setListener(instance != null ? instance : this);
        return currentTabView;
    }

    public void setNavigationDelegate(NavigationDelegate navigationDelegate) {
        this.navigationDelegate = navigationDelegate;
    }
}
