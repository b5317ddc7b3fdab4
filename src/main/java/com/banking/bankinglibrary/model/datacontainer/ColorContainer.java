package com.banking.bankinglibrary.model.datacontainer;

import android.content.Context;
import android.graphics.Color;

import com.banking.bankinglibrary.R;

import accounts.notifications.PreferencesHelper;

/**
 * The header's look, worked out once per process: whether the header assets (icons, menus) are
 * the light set, drawn on a dark header, and whether the header casts a drop shadow.
 */
public final class ColorContainer {

    public static ColorContainer instance;

    public boolean assetIsLight;
    public boolean hasShadow = true;

    public static synchronized ColorContainer getInstance() {
        if (instance == null) {
            instance = new ColorContainer();
        }
        return instance;
    }

    public void init(Context context) {
        // The header assets follow the action bar text colour: the branded one once stored,
        // else the app's default.
        int textColor = PreferencesHelper.getIntWithDefault("action_bar_text_color",
                context.getColor(R.color.action_bar_text_color));
        assetIsLight = Color.luminance(textColor) > 0.5f;
    }

    public boolean assetIsLight() {
        return assetIsLight;
    }

    public boolean getHasShadow() {
        return hasShadow;
    }
}
