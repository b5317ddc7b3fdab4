/*
 * Combines two RuntimeTypeAdapterFactory instances into one factory Gson can be given: one for
 * navigation items and one for widgets, each keyed by the "type" member. Gson calls create for
 * every type it needs. The item factory is asked first and the widget factory second, and the
 * first non-null adapter wins.
 */
package com.banking.bankinglibrary.model.JSON;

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
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * The Gson factory the configuration JSON is read with: it converts the polymorphic navigation
 * items and widgets to their subtypes by their "type" (the same registrations as
 * NavigationHelper.createItemTypeAdapterFactory / createWidgetTypeAdapterFactory).
 */
public class PostConversionAdapterFactory implements TypeAdapterFactory {

    /**
     * Registration runs when this factory is constructed, so two Item.Type values with the same
     * value, or a class registered twice, throw IllegalArgumentException here.
     */
    private final RuntimeTypeAdapterFactory<Item> items = RuntimeTypeAdapterFactory.of(Item.class, "type")
            .registerSubtype(StandardItem.class, Item.Type.STANDARD.getValue())
            .registerSubtype(PublicItem.class, Item.Type.PUBLIC.getValue())
            .registerSubtype(SSOItem.class, Item.Type.SSO.getValue())
            .registerSubtype(AppLinkItem.class, Item.Type.APPLINK.getValue())
            .registerSubtype(SectionItem.class, Item.Type.MENU_GROUP.getValue())
            .registerSubtype(CustomItem.class, Item.Type.CUSTOM.getValue())
            .registerSubtype(PageItem.class, Item.Type.PAGE.getValue());

    private final RuntimeTypeAdapterFactory<Widget> widgets = RuntimeTypeAdapterFactory.of(Widget.class, "type")
            .registerSubtype(QuickActionBarWidget.class, Widget.Type.QUICK_ACTION_BAR.getValue())
            .registerSubtype(NavigationListWidget.class, Widget.Type.NAVIGATION_LIST.getValue())
            .registerSubtype(NoteWidget.class, Widget.Type.NOTE.getValue());

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Each inner factory returns null unless the requested raw type is exactly its base type.
        // So Item goes to items and Widget to widgets, while any other type, including a subtype
        // such as StandardItem, ends in null and Gson tries its next factory.
        TypeAdapter<T> adapter = items.create(gson, type);
        return adapter != null ? adapter : widgets.create(gson, type);
    }
}
