/*
 * Holds the app's branding configuration and turns it into colors for single UI elements, stored
 * as ints in preferences under fixed keys. setConfiguration saves the configuration on a lazily
 * created shared instance. It calls applyColors, which writes the base and derived colors, only
 * when the primary, primary text, secondary and secondary text colors are all present.
 * getElementColor and getElementTextColor read the configuration directly, so setConfiguration
 * must have been called with a configuration first.
 */
package com.banking.bankinglibrary.branding;

import android.graphics.Color;

import com.banking.bankinglibrary.model.JSON.userConfiguration.BrandingConfiguration;
import com.banking.bankinglibrary.utils.ColorConfig;

import accounts.notifications.PreferencesHelper;

public class BrandingManager {

    /**
     * Elements whose color getElementColor derives; only ACTION_BAR and BUTTON have their own text
     * color.
     */
    public enum UIElement {
        ACTION_BAR,
        DIALOG_HEADER,
        BUTTON,
        SECTION_HEADER,
        LOGIN_MENU,
        LOGIN_MENU_BORDER
    }

    /**
     * Preference keys that applyColors writes to; code that reads these colors back must use the
     * same names.
     */
    public static String primaryColorKey = "primary_color";
    public static String primaryTextColorKey = "primary_text_color";
    public static String secondaryColorKey = "secondary_color";
    public static String secondaryTextColorKey = "secondary_text_color";
    public static String actionBarColorKey = "action_bar_color";
    public static String actionBarTextColorKey = "action_bar_text_color";
    public static String buttonColorKey = "button_color";
    public static String buttonTextColorKey = "button_text_color";
    public static String loginMenuItemColorKey = "login_menu_item_color";
    public static String loginMenuItemBorderColorKey = "login_menu_item_border_color";
    public static String sectionHeaderColorKey = "section_header_color";
    public static String dialogHeaderColorKey = "dialog_header_color";
    public static String headerColorKey = "header_color";
    public static String headerTextColorKey = "header_text_color";

    /**
     * Lightening factor passed to ColorConfig.lightenColor for section headers.
     */
    public static float sectionHeaderAlpha = .85f;

    public BrandingConfiguration config;
    public static BrandingManager instance;

    /**
     * Creates one shared instance on the first call. A new instance has no configuration until
     * setConfiguration runs.
     */
    public static BrandingManager getInstance() {
        if (instance == null) {
            instance = new BrandingManager();
        }
        return instance;
    }

    /**
     * The configuration is stored even when colors are missing; in that case nothing is written to
     * preferences.
     */
    public void setConfiguration(BrandingConfiguration config) {
        this.config = config;
        if (this.config.getPrimaryColor() != null && this.config.getPrimaryTextColor() != null
                && this.config.getSecondaryColor() != null && this.config.getSecondaryTextColor() != null) {
            applyColors();
        }
    }

    /**
     * LOGIN_MENU and LOGIN_MENU_BORDER lighten the primary color by .85 and .6. ACTION_BAR uses
     * the header color as it is, while DIALOG_HEADER lightens it twice, first by .25 and then by
     * .5. BUTTON and SECTION_HEADER each pick the secondary or primary color by their own config
     * flag, and SECTION_HEADER is then lightened by sectionHeaderAlpha.
     */
    public final int getElementColor(UIElement element) {
        switch (element) {
            case LOGIN_MENU:
                return ColorConfig.lightenColor(config.getPrimaryColor().getColor(), .85f);
            case LOGIN_MENU_BORDER:
                return ColorConfig.lightenColor(config.getPrimaryColor().getColor(), .6f);
            case ACTION_BAR:
                return config.getHeaderColor().getColor();
            case DIALOG_HEADER:
                int headerColor = config.getHeaderColor().getColor();
                headerColor = ColorConfig.lightenColor(headerColor, .25f);
                headerColor = ColorConfig.lightenColor(headerColor, .5f);
                return headerColor;
            case BUTTON:
                return config.isButtonIsSecondaryColor() ? config.getSecondaryColor().getColor() : config.getPrimaryColor().getColor();
            case SECTION_HEADER:
                int color = config.isSectionHeaderIsSecondaryColor() ? config.getSecondaryColor().getColor() : config.getPrimaryColor().getColor();
                return ColorConfig.lightenColor(color, sectionHeaderAlpha);
            default:
                return config.getPrimaryColor().getColor();
        }
    }

    /**
     * BUTTON follows the same secondary or primary choice as its fill, so the text and fill come
     * from one pair. Every element except ACTION_BAR and BUTTON gets black.
     */
    public final int getElementTextColor(UIElement element) {
        switch (element) {
            case ACTION_BAR:
                return config.getHeaderTextColor().getColor();
            case BUTTON:
                return config.isButtonIsSecondaryColor() ? config.getSecondaryTextColor().getColor() : config.getPrimaryTextColor().getColor();
            default:
                return Color.BLACK;
        }
    }

    /**
     * Writes the six configured base colors first and then the derived element colors. It reads
     * the header and header text colors, so the configuration needs those as well, although
     * setConfiguration does not check them.
     */
    public final void applyColors() {
        PreferencesHelper.putInt(primaryColorKey, config.getPrimaryColor().getColor());
        PreferencesHelper.putInt(primaryTextColorKey, config.getPrimaryTextColor().getColor());
        PreferencesHelper.putInt(secondaryColorKey, config.getSecondaryColor().getColor());
        PreferencesHelper.putInt(secondaryTextColorKey, config.getSecondaryTextColor().getColor());
        PreferencesHelper.putInt(headerColorKey, config.getHeaderColor().getColor());
        PreferencesHelper.putInt(headerTextColorKey, config.getHeaderTextColor().getColor());

        PreferencesHelper.putInt(actionBarColorKey, getElementColor(BrandingManager.UIElement.ACTION_BAR));
        PreferencesHelper.putInt(actionBarTextColorKey, getElementTextColor(BrandingManager.UIElement.ACTION_BAR));

        PreferencesHelper.putInt(buttonColorKey, getElementColor(BrandingManager.UIElement.BUTTON));
        PreferencesHelper.putInt(buttonTextColorKey, getElementTextColor(BrandingManager.UIElement.BUTTON));

        PreferencesHelper.putInt(dialogHeaderColorKey, getElementColor(BrandingManager.UIElement.DIALOG_HEADER));

        PreferencesHelper.putInt(sectionHeaderColorKey, getElementColor(BrandingManager.UIElement.SECTION_HEADER));

        PreferencesHelper.putInt(loginMenuItemColorKey, getElementColor(BrandingManager.UIElement.LOGIN_MENU));
        PreferencesHelper.putInt(loginMenuItemBorderColorKey, getElementColor(BrandingManager.UIElement.LOGIN_MENU_BORDER));

    }

    // ---- money: the theme colors are drawn in when none is configured; LIGHT, as home's last-login
    // toast lightens the brand color by sectionHeaderAlpha under its dark text
    public static ColorConfig.ColorTheme defaultTheme = ColorConfig.ColorTheme.LIGHT;

}
