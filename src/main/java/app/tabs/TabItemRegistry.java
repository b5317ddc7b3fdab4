/*
 * Defines the tab bar entries as PriorityItems of icon, title and a number. Keeps one shared
 * static list of shown tabs, filled at class load with accounts, transfers, bill pay and more in
 * that order; deposit and offers are defined but not added.
 */
package app.tabs;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import accounts.notifications.NavBarMenu;
import accounts.notifications.PriorityItem;

public class TabItemRegistry extends NavBarMenu {

    public static final PriorityItem accountsTab = new PriorityItem(R.drawable.icons_acc_72_tab, R.string.NavBarTitle_Accounts, 1);
    public static final PriorityItem transfersTab = new PriorityItem(R.drawable.icons_tra_72_tab, R.string.NavBarTitle_Transfers, 2);
    public static final PriorityItem billPayTab = new PriorityItem(R.drawable.icons_bil_72_tab, R.string.tab_NavBarTitle_PayBills, 3);
    public static final PriorityItem depositTab = new PriorityItem(R.drawable.icon_drawer_check_tab, R.string.NavBarTitle_deposit, 4);
    public static final PriorityItem offersTab = new PriorityItem(R.drawable.icon_pr_72_tab, R.string.NavBarTitle_Offers, 5);
    public static final PriorityItem moreTab = new PriorityItem(R.drawable.icons_con_72_tab, R.string.NavBarTitle_More, 10);
    public static List<PriorityItem> tabItems;

    static {
        // visible tabs from top to bottom
        tabItems = new ArrayList<>();
        tabItems.add(accountsTab);
        tabItems.add(transfersTab);
        tabItems.add(billPayTab);

        tabItems.add(moreTab);
    }


    /**
     * Removes bill pay from the shared list itself when bill_pay_enabled is false, so every later
     * caller gets the same trimmed list; a second removal finds nothing and leaves the list
     * unchanged.
     */
    public static List<PriorityItem> getVisibleTabs() {
        if (!Utils.getBooleanResource(R.bool.bill_pay_enabled)) {
            tabItems.remove(billPayTab);
        }

        return tabItems;
    }
}
