/*
 * Assembles the navigation bar menu from a fixed set of candidate items. rebuildMenu copies
 * allItems, drops items whose feature flags are off, sorts the rest and stores the results in
 * shared static fields. Two of those lists are padded with the placeholder noItem so that their
 * size is a multiple of three. getMenuItems and getPaddedItems build the lists on first use, but
 * getOptionalItems and getSecondaryItems only return what the last rebuild stored, so they return
 * null until a rebuild has run.
 */
package accounts.notifications;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the navigation bar menu items, filtered by feature flags and padded to full rows of three.
 */
public class NavBarMenu {
    /**
     * Number of real, enabled items from the last rebuild, counted before any placeholder padding.
     */
    public static int itemCount;
    public static List<PriorityItem> menuItems;
    public static List<PriorityItem> menuItemsPadded;
    public static List<PriorityItem> optionalItems;
    public static List<PriorityItem> secondaryItems;
    public static final PriorityItem accountsItem = new PriorityItem(R.drawable.icon_accounts, R.drawable.icon_accounts, R.string.NavBarTitle_Accounts, 1);
    public static final PriorityItem transfersItem = new PriorityItem(R.drawable.icon_transfers, R.drawable.icon_transfers, R.string.NavBarTitle_Transfers, 2);
    public static final PriorityItem billPayItem = new PriorityItem(R.drawable.icon_billpay, R.drawable.icon_bills, R.string.NavBarTitle_PayBills, 3);
    public static final PriorityItem depositItem = new PriorityItem(R.drawable.icon_check_dp, R.drawable.icon_check_dp, R.string.NavBarTitle_deposit, 4);
    public static final PriorityItem p2pItem = new PriorityItem(R.drawable.icon_p2p, R.drawable.icon_p2p, R.string.NavBarTitle_P2P, 5);
    public static final PriorityItem offersItem = new PriorityItem(R.drawable.icon_pr, R.drawable.icon_pr, R.string.NavBarTitle_Offers, 6);
    public static final PriorityItem locatorItem = new PriorityItem(R.drawable.icon_location, R.drawable.icon_location, R.string.NavBarTitle_Locator, 7);
    public static final PriorityItem contactUsItem = new PriorityItem(R.drawable.icon_more, R.drawable.icon_more, R.string.NavBarTitle_ContactUs, 8);
    public static final PriorityItem websiteItem = new PriorityItem(R.drawable.icon_web, R.drawable.icon_web, R.string.NavBarTitle_Website, 9);
    public static final PriorityItem logonItem = new PriorityItem(R.drawable.icon_log, R.drawable.icon_log, R.string.NavBarTitle_Logon, 10);
    /**
     * Placeholder used only as row filler; its -1 sets it apart from the real items, which are
     * numbered 1 to 10.
     */
    public static final PriorityItem noItem = new PriorityItem(R.drawable.icon_no_item, R.drawable.icon_no_item, R.string.noitem, -1);

    /**
     * Filled once by the static block and only read by rebuildMenu, so a removal during one
     * rebuild never shrinks it, and a later rebuild brings an item back once its flag is on again.
     */
    public static List<PriorityItem> allItems = new ArrayList<>();

    static {
        // Candidate items, filtered by feature flags in rebuildMenu.

        allItems.add(accountsItem);
        allItems.add(transfersItem);
        allItems.add(billPayItem);
        allItems.add(depositItem);
        allItems.add(p2pItem);
        allItems.add(offersItem);
        allItems.add(locatorItem);
        allItems.add(contactUsItem);
        allItems.add(websiteItem);
    }

    /**
     * Build the lists which represent order and feature-availability for navigation bar menu icons.
     * Items of disabled features are removed from allItems, the rest is sorted and padded.
     */
    public static void rebuildMenu() {
        List<PriorityItem> trimmedList;
        // Flags are read fresh on each call, so the menu reflects changed resource or setting
        // values only after rebuildMenu runs again.
        boolean billPayAnon = Utils.getBooleanResource(R.bool.bill_pay_enabled);
        boolean default_website = Utils.getBooleanResource(R.bool.default_website_enabled);
        boolean deposit = Utils.getBooleanResource(R.bool.deposit_enabled);
        boolean p2p = Utils.isP2pEnabled();
        boolean offers = Utils.isPurchaseRewardsEnabled();

        trimmedList = new ArrayList<>(allItems);

        if (!Utils.getBooleanResource(R.bool.locator_enabled)) {
            trimmedList.remove(locatorItem);
        }

        if (!billPayAnon) {
            trimmedList.remove(billPayItem);
        }
        if (!default_website) {
            trimmedList.remove(websiteItem);
        }

        if (!offers) {
            trimmedList.remove(offersItem);
        }
        if (!deposit) {
            trimmedList.remove(depositItem);
        }
        if (!p2p) {
            trimmedList.remove(p2pItem);

        }

        // The order comes from PriorityItem's own comparison, not from the order of allItems.
        Collections.sort(trimmedList);

        itemCount = trimmedList.size();

        // Both helpers build equal padded lists from the same sorted items, one into menuItems and
        // one into menuItemsPadded.
        fillPaddedList(trimmedList);
        fillPaddedArray(trimmedList.toArray());
        // The slider menu's lists: one row of the items in portrait, rows of three in landscape.
        secondaryItems = trimmedList;
        optionalItems = menuItemsPadded;
    }

    /**
     * Replaces menuItemsPadded with the given items in order, casting each element back to
     * PriorityItem, then appends noItem until the size is a multiple of three.
     */
    public static void fillPaddedArray(Object[] passedThrough) {
        menuItemsPadded = new ArrayList<PriorityItem>();
        PriorityItem tmpItem;

        for (int i = 0; i < passedThrough.length; i++) {
            tmpItem = (PriorityItem) passedThrough[i];
            menuItemsPadded.add(tmpItem);
        }
        int fillerCount = 0;
        // Example: 7 items give 7 % 3 = 1, so 3 - 1 = 2 fillers and 9 entries; 9 items get no
        // filler, and an empty array stays empty.
        if (passedThrough.length % 3 != 0) {
            fillerCount = 3 - passedThrough.length % 3;
        }

        for (int j = 0; j < fillerCount; j++) {
            menuItemsPadded.add(noItem);
        }
    }

    /**
     * Copies the items into menuItems and pads the last row of three with the no item entry.
     *
     * @param list
     */
    public static void fillPaddedList(List<PriorityItem> list) {
        menuItems = new ArrayList<PriorityItem>();
        PriorityItem tmpItem;

        int fillerCount = 0;
        // Same rule as fillPaddedArray: 8 items need 1 filler, and 6 need none.
        if (list.size() % 3 != 0) {
            fillerCount = 3 - list.size() % 3;
        }


        for (int i = 0; i < list.size(); i++) {
            tmpItem = list.get(i);
            menuItems.add(tmpItem);
        }

        System.err.println("!@# filler count = " + fillerCount + " -- -" + list.size());

        for (int j = 0; j < fillerCount; j++) {
            menuItems.add(noItem);
        }
    }

    /**
     * Lazy entry point: the first call builds every list, and later calls return the stored list
     * without rereading the flags.
     */
    public static List<PriorityItem> getPaddedItems() {
        if (menuItemsPadded == null) {
            rebuildMenu();
        }

        return menuItemsPadded;
    }

    /**
     * Less-than-full rows are filled up with the 'no item' entry.
     *
     * @return list of menu items padded to a multiple of three.
     */
    public static List<PriorityItem> getMenuItems() {
        if (menuItems == null) {
            rebuildMenu();
        }
        return menuItems;
    }

    /**
     * No lazy rebuild here, so this returns null before the first rebuild.
     */
    public static List<PriorityItem> getOptionalItems() {
        return optionalItems;
    }

    /**
     * Also not rebuilt on demand; the returned list is unpadded and has itemCount entries.
     */
    public static List<PriorityItem> getSecondaryItems() {
        return secondaryItems;
    }
}
