/*
 * Static helpers for the navigation model held by NavigationManager.INSTANCE: they build the JSON
 * type adapters that pick Item and Widget subclasses, resolve shortcut names and the "More" page's
 * list settings, and total notification counts. Counting is mutually recursive. An item's count
 * comes from its page widgets or section children, a widget's count comes from its listed item
 * ids, and those ids feed back into the per-item count, ending at the counters of plain items.
 * Icon helpers hand URLs to Glide with the application context, and a static flag records whether
 * navigation is enabled.
 */
package app.navigation;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.RuntimeTypeAdapterFactory;
import com.banking.bankinglibrary.model.JSON.navigation.item.AppLinkItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.CustomItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.PageItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.StandardItem;
import com.banking.bankinglibrary.model.JSON.navigation.widget.NavigationListWidget;
import com.banking.bankinglibrary.model.JSON.navigation.widget.NoteWidget;
import com.banking.bankinglibrary.model.JSON.navigation.widget.QuickActionBarWidget;
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;
import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NavigationHelper {
    /**
     * Maps upper-cased shortcut names to their label and feature id. Each row is {key, Shortcut},
     * and getShortcutKey and getShortcutValue split it for Collectors.toMap, which throws
     * IllegalStateException if two rows share a key.
     */
    public static Map<String, Shortcut> shortcuts = Stream.of(new Object[][]{{"TRANSFER".toUpperCase(),
                    new Shortcut(R.string.transfer_action_label, StaticNavigationItem.TRANSFERS.getId())}})
            .collect(Collectors.toMap(NavigationHelper::getShortcutKey, NavigationHelper::getShortcutValue));
    /**
     * Process-wide switch that stays off until setEnabled(true) is called; it is public, so code
     * can also set it directly.
     */
    public static boolean enabled = false;

    /**
     * Creates the adapter factory for extending Item class.
     * @return The registered adapter factory.
     */
    public static RuntimeTypeAdapterFactory<Item> createItemTypeAdapterFactory() {
        // The JSON "type" field picks the subclass, so its string must equal the listed enum
        // value; note that MENU_GROUP deserializes to SectionItem.
        return RuntimeTypeAdapterFactory.of(Item.class, "type")
                .registerSubtype(StandardItem.class, Item.Type.STANDARD.getValue())
                .registerSubtype(PublicItem.class, Item.Type.PUBLIC.getValue())
                .registerSubtype(SSOItem.class, Item.Type.SSO.getValue())
                .registerSubtype(AppLinkItem.class, Item.Type.APPLINK.getValue())
                .registerSubtype(SectionItem.class, Item.Type.MENU_GROUP.getValue())
                .registerSubtype(CustomItem.class, Item.Type.CUSTOM.getValue())
                .registerSubtype(PageItem.class, Item.Type.PAGE.getValue());
    }

    /**
     * Gets the navigation item for a shortcut action.
     * @param shortcut The shortcut action.
     * @return The requested item.
     */
    public static Item getShortcutItem(String shortcut) {
        Item item = null;
        // Both the stored keys and the argument are upper-cased, so "transfer" and "Transfer" both
        // resolve to the TRANSFERS feature id. Empty, null or unknown names return null.
        if (!TextUtils.isEmpty(shortcut) && shortcuts.containsKey(shortcut.toUpperCase())) {
            Shortcut s = shortcuts.get(shortcut.toUpperCase());
            item = NavigationManager.INSTANCE.findNavigationItem(s.getFeatureId());
        }
        return item;
    }

    /**
     * Iterates through more widgets and it returns the column count.
     * @return The column count.
     */
    public static NavigationListWidget.ColumnCount getMoreColumnCount() {
        NavigationListWidget.ColumnCount columnCount = null;
        NavigationManager manager = NavigationManager.INSTANCE;
        LinkedHashMap<String, Widget> map = manager.getWidgets();
        // Expects the item with id "More" to be a PageItem; any other item type fails this cast
        // with ClassCastException.
        PageItem pageItem = (PageItem)manager.findNavigationItem("More");
        List<String> ids = pageItem.getWidgetIds();
        if (ids != null && !ids.isEmpty()) {
            for (String widgetId : ids) {
                Widget widget = map.get(widgetId);
                // Only the first NavigationListWidget in page order is used. An id with no widget
                // fails instanceof and is skipped, and null is returned when no list widget is
                // found.
                if (widget instanceof NavigationListWidget) {
                    columnCount = ((NavigationListWidget)widget).getColumnCount();
                    break;
                }
            }
        }
        return columnCount;
    }

    /**
     * Iterates through more widgets and it returns the icon position.
     * @return The icon position.
     */
    public static NavigationListWidget.IconPosition getMoreIconPosition() {
        // Uses the same traversal as getMoreColumnCount, taking the icon position from the first
        // NavigationListWidget on the More page, or null if there is none.
        NavigationListWidget.IconPosition iconPosition = null;
        NavigationManager manager = NavigationManager.INSTANCE;
        LinkedHashMap<String, Widget> map = manager.getWidgets();
        PageItem pageItem = (PageItem)manager.findNavigationItem("More");
        List<String> ids = pageItem.getWidgetIds();
        if (ids != null && !ids.isEmpty()) {
            for (String widgetId : ids) {
                Widget widget = map.get(widgetId);
                if (widget instanceof NavigationListWidget) {
                    iconPosition = ((NavigationListWidget)widget).getIconPosition();
                    break;
                }
            }
        }
        return iconPosition;
    }

    /**
     * Gets the total count of notifications on an item.
     * @param item The item.
     * @return The notifications count.
     */
    public static int getItemNotificationCount(Item item) {
        int count = 0;
        if (item == null) {
            return count;
        }

        // Pages and sections count only their contents, so their own notification counter is never
        // added; only other item types contribute getNotificationCounter.
        if (item instanceof PageItem) {
            count += getPageNotificationCount((PageItem)item);
        }
        else if (item instanceof SectionItem) {
            count += getSectionNotificationCount((SectionItem)item);
        }
        else {
            count += item.getNotificationCounter();
        }

        return count;
    }

    /**
     * Sums up all the notifications counts on the provided item ids.
     * @param itemIds The list of Item ids.
     * @return The sum of all the notification counters.
     */
    public static int sumNotificationCounts(List<String> itemIds) {
        int count = 0;
        if (itemIds != null) {
            NavigationManager manager = NavigationManager.INSTANCE;
            // Ids are resolved through the manager and each item is counted recursively, so an
            // item must not appear inside its own contents or the recursion never ends.
            List<Item> items = manager.getItemsByIds(itemIds);
            for (Item i : items) {
                count += getItemNotificationCount(i);
            }
        }
        return count;
    }

    /**
     * Gets the total count of notifications on a page item.
     * @param item The page item.
     * @return The notifications count.
     */
    public static int getPageNotificationCount(PageItem item) {
        int count = 0;
        if (item == null) {
            return count;
        }

        // The page is looked up by its feature id, so that id must name a PageItem for the cast in
        // getPageWidgets to succeed.
        List<Widget> widgets = getPageWidgets(item.getFeatureId());
        for (Widget w : widgets) {
            count += getWidgetNotificationCount(w);
        }

        return count;
    }

    /**
     * Gets the total count of notifications on a section item.
     * @param item The section item.
     * @return The notifications count.
     */
    public static int getSectionNotificationCount(SectionItem item) {
        int count = 0;
        if (item == null) {
            return count;
        }

        count += sumNotificationCounts(item.getItemIds());
        return count;
    }

    /**
     * Gets the total count of notifications on an widget.
     * @param widget The widget.
     * @return The notifications count.
     */
    public static int getWidgetNotificationCount(Widget widget) {
        int count = 0;
        if (widget == null) {
            return count;
        }

        // The two checks are independent ifs. A widget of either list type adds the counts of the
        // items it lists, while a NoteWidget or any other type adds zero.
        if (widget instanceof QuickActionBarWidget) {
            QuickActionBarWidget quickActionBarWidget = (QuickActionBarWidget) widget;
            count += sumNotificationCounts(quickActionBarWidget.getItemIds());
        }

        if (widget instanceof NavigationListWidget) {
            NavigationListWidget navigationListWidget = (NavigationListWidget) widget;
            count += sumNotificationCounts(navigationListWidget.getItemIds());
        }

        return count;
    }

    /**
     * Finds the first widget of the given type on a page.
     */
    public static Widget findWidgetByType(Widget.Type type, String pageId) {
        List<Widget> widgets = getPageWidgets(pageId);
        if (widgets != null) {
            for (Widget widget : widgets) {
                // Widget.getType returns the raw type string, so it is compared with the enum's
                // getValue; the first match in page order wins.
                if (widget != null && widget.getType().equals(type.getValue())) {
                    return widget;
                }
            }
        }
        return null;
    }

    public static List<Widget> getPageWidgets(String pageId) {
        NavigationManager manager = NavigationManager.INSTANCE;
        // The id must name a PageItem or be unknown; any other item type fails this cast with
        // ClassCastException.
        return manager.getWidgetsForPage((PageItem) manager.findNavigationItem(pageId));
    }

    /**
     * Uses the same filter as findWidgetByType but collects every match in page order. It returns
     * an empty list, not null, when nothing matches.
     */
    public static List<Widget> getWidgetsByType(Widget.Type type, String pageId) {
        List<Widget> widgetList = new ArrayList<>();
        List<Widget> widgets = getPageWidgets(pageId);
        if (widgets != null) {
            for (Widget widget : widgets) {
                if (widget != null && widget.getType().equals(type.getValue())) {
                    widgetList.add(widget);
                }
            }
        }
        return widgetList;
    }

    /**
     * Gets a StaticNavigationItem by feature id for standard and page items, else by item type.
     * @param item The item.
     * @return The matching static navigation item, or null.
     */
    public static StaticNavigationItem getStaticNavigationItem(Item item) {
        HashMap<String, StaticNavigationItem> staticNavigationItemMap = NavigationManager
                .INSTANCE.getStaticItemsById();
        StaticNavigationItem staticNavigationItem = null;
        // Standard and page items are keyed by feature id, and all other types by their type
        // string. For example, an SSOItem looks up Item.Type.SSO.getValue(), so every SSO item
        // maps to the same entry.
        if (item.getType().equals(Item.Type.STANDARD) || item.getType().equals(Item.Type.PAGE)) {
            if (staticNavigationItemMap.containsKey(item.getFeatureId())) {
                staticNavigationItem = staticNavigationItemMap.get(item.getFeatureId());
            }
        }
        else if (staticNavigationItemMap.containsKey(item.getType().getValue())) {
            staticNavigationItem = staticNavigationItemMap.get(item.getType().getValue());
        }
        return staticNavigationItem;
    }

    /**
     * Creates the adapter factory for extending Widget class.
     * @return The registered adapter factory.
     */
    public static RuntimeTypeAdapterFactory<Widget> createWidgetTypeAdapterFactory() {
        return RuntimeTypeAdapterFactory.of(Widget.class, "type")
                .registerSubtype(QuickActionBarWidget.class, Widget.Type.QUICK_ACTION_BAR.getValue())
                .registerSubtype(NavigationListWidget.class, Widget.Type.NAVIGATION_LIST.getValue())
                .registerSubtype(NoteWidget.class, Widget.Type.NOTE.getValue());
    }


    /**
     * Returns the enabled state of navigation.
     * @return The status.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled state of navigation.
     * @param enabled The status.
     */
    public static void setEnabled(boolean enabled) {
        NavigationHelper.enabled = enabled;
    }

    /**
     * Returns true if the SSO item's url carries the tap pay app code.
     */
    public static boolean isTapPaySso(SSOItem ssoItem) {
        boolean isTapPaySso = false;
        String externAppCode="";
        // The query is read from the text that Utils.parseUri produces, not from the raw item URL.
        String url = Utils.parseUri(ssoItem.getUrl()).toString();
        Uri uri = Uri.parse(url);
        // For opaque URIs, getQueryParameter throws UnsupportedOperationException. That exception
        // and any other are swallowed, which leaves the result false.
        try {
            externAppCode = uri.getQueryParameter("externAppCode");
        } catch ( UnsupportedOperationException e) {
            e.getMessage();
            e.getStackTrace();
        } catch ( Exception e) {
            e.getMessage();
            e.getStackTrace();
        }
        if(!TextUtils.isEmpty(externAppCode)) {
            // The match ignores case. A missing parameter yields null, which TextUtils.isEmpty
            // rejects before equalsIgnoreCase runs.
            if(externAppCode.equalsIgnoreCase("BBTapPaySSO.Link")) {
                isTapPaySso = true;
            }
        }
        return isTapPaySso;
    }

    /**
     * Collector helpers for the shortcuts table: element 0 of a row is the key and element 1 is
     * the Shortcut.
     */
    public static String getShortcutKey(Object[] os) {
        return (String)os[0];
    }

    public static Shortcut getShortcutValue(Object[] os) {
        return (Shortcut)os[1];
    }

    public static void loadIconInto(String iconImageURL, ImageView iconToLoad, Drawable defaultDrawable) {
        // The default drawable is shown as the placeholder while loading and as the error image on
        // failure. The application context ties the request to the app's lifetime rather than to
        // any screen.
        Glide.with(Utils.getAppContext()).load(iconImageURL).placeholder(defaultDrawable).error(defaultDrawable).into(iconToLoad);
    }

    public static void preloadImage(String iconImageURL) {
        // Fetches the image into Glide's cache without a target, so a later load of the same URL
        // can be served from there.
        Glide.with(Utils.getAppContext()).load(iconImageURL).preload();
    }

    public static void loadMenuIcon(String iconImageURL, MenuItem menuItem, Drawable defaultDrawable) {
        // A MenuItem is not a View, so a CustomTarget copies each stage's drawable onto it: the
        // placeholder on start, the loaded image when ready and the error drawable on failure.
        Glide.with(Utils.getAppContext())
                .load(iconImageURL)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        menuItem.setIcon(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholderDrawable) {
                        menuItem.setIcon(placeholderDrawable);
                    }

                    // Left empty, so when the request is cleared the menu keeps whichever icon was
                    // set last.
                    @Override
                    public void onLoadCleared(Drawable placeholderDrawable) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        menuItem.setIcon(errorDrawable);
                    }
                });
    }

    /**
     * Pairs a string resource for the shortcut's label with the feature id used to find its
     * navigation item.
     */
    public static class Shortcut {
        public Shortcut(int labelResId, String featureId) {
            this.labelResId = labelResId;
            this.featureId = featureId;
        }

        public String getLabel() {
            // Resolves the resource each time it is called rather than storing the text.
            return Utils.getStringResource(labelResId);
        }

        public String getFeatureId() {
            return featureId;
        }

        public final int labelResId;
        public final String featureId;
    }
}
