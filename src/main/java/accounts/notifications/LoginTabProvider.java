/*
 * Builds the login-screen tab list into one shared static list when the class loads, and rebuilds
 * it on the next getTabList after needsRefresh is set. Tabs are appended in a fixed order:
 * location, then signup, then more.
 */
package accounts.notifications;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import app.config.FiConfigs;

import java.util.ArrayList;
import java.util.List;

public class LoginTabProvider extends NavBarMenu {

    public static final PriorityItem locationTab = new PriorityItem(101, R.string.location_button_login, 6);
    public static final PriorityItem signupTab = new PriorityItem(102, R.string.signup_button_login, 8);
    public static final PriorityItem moreTab = new PriorityItem(R.drawable.icon_more, R.string.more_button_login, 12);

    public static boolean needsRefresh = false;
    public static List<PriorityItem> tabList = new ArrayList<>();

    // Build tab list when the class is loaded
    static {
        buildTabList();
    }

    /**
     * Appends without clearing, so a direct second call duplicates tabs; getTabList clears first.
     */
    public static void buildTabList() {
        // Location tab only when maps are available
        if (Utils.isGoogleMapsAvailable()) {
            tabList.add(locationTab);
        }
        FISpecificConfiguration fiSpecificConfiguration = FiConfigs.getConfiguration(FISpecificConfiguration.class);
        // Signup appears only when the FI configuration has a non-empty registration URL.
        if (!TextUtils.isEmpty(fiSpecificConfiguration.getMobileRegistration().getUrl())) {
            tabList.add(signupTab);
        }
        tabList.add(moreTab);
    }

    public static List<PriorityItem> getTabList() {
        if (needsRefresh) {
            tabList.clear();
            buildTabList();
            // Reset after rebuilding so later calls return the same list without rebuilding.
            needsRefresh = false;
        }
        return tabList;
    }

    /**
     * Returns a new list each call holding only the more tab, independent of tabList.
     */
    public static List<PriorityItem> getDefaultTabs() {
        List<PriorityItem> defaultList = new ArrayList<>();
        defaultList.add(LoginTabProvider.moreTab);
        return defaultList;
    }
}
