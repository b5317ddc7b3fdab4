package com.banking.bankinglibrary.model.JSON.navigation;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation section of a configuration: every item, the ids of the tab bar items in order,
 * and the page widgets.
 */
public class Navigation extends FIConfiguration {

    private List<Item> navigationItemsList = new ArrayList<>();

    private List<String> tabBarItemIdList = new ArrayList<>();

    private List<Widget> widgetList = new ArrayList<>();

    public List<Item> getNavigationItemsList() {
        return navigationItemsList;
    }

    public List<String> getTabBarItemIdList() {
        return tabBarItemIdList;
    }

    public List<Widget> getWidgetList() {
        return widgetList;
    }

    /** Whether an item with this feature id is configured. */
    public boolean hasNavigationItem(String featureId) {
        if (navigationItemsList != null) {
            for (Item item : navigationItemsList) {
                if (item != null && featureId.equals(item.getFeatureId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
