/*
 * A lazily created singleton holds public, mutable theme fields that callers write and the screens
 * read through getters named by role. Each colour getter passes a value field and its matching
 * resource-id field to resolve, so a non-zero resource id wins over the value. Many getters
 * forward to one of a few base getters, so several roles share one colour. Button styling is not
 * stored here but handed to registered ConfigListeners in registration order. The size helpers
 * derive pixel sizes from the display density of the Context passed in.
 */
package deposit.ui.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The look of the deposit (RDC) screens, set from the uiSchema that RdcSetup applies. Each colour
 * is given either as a colour resource (colorXResourceId, used when not 0) or as a colour value
 * (colorX); the getters resolve it and the screens ask for colours by role.
 */
public final class ThemeManager {

    /** Styles the deposit screens' buttons: applyStyle for main buttons, applyAltStyle for the others. */
    public interface ConfigListener {
        /**
         * Called on every registered listener each time styleButton runs with alt false.
         */
        void applyStyle(Context context, MaterialButton button);

        void applyAltStyle(Context context, MaterialButton button);
    }

    private static ThemeManager instance;

    /**
     * synchronized so two threads calling first at the same moment cannot each create an instance;
     * every later call returns the same object.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Kept in registration order without duplicates; styleButton walks it in that order.
     */
    private final List<ConfigListener> listeners = new ArrayList<>();

    /**
     * 0 or below means the screens have no theme of their own; see isThemed.
     */
    public int themeResId;
    public Bitmap brandLogo;
    /**
     * Formats batch totals as US dollars whatever the device locale, e.g. 1234.5 becomes
     * "$1,234.50"; the deposit totals header uses it.
     */
    public NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

    /**
     * All six flags default to true; this class only stores them.
     */
    public boolean showAnimations = true;
    public boolean animateHints = true;
    public boolean showColorThumbs = true;
    public boolean colorImages = true;
    public boolean showEdgeInstructions = true;
    public boolean showHints = true;

    /**
     * ARGB values used while the matching ResourceId field is 0; the 0xFF prefix makes each one
     * fully opaque.
     */
    public int colorPrimary = 0xFF1F4E8C;
    public int colorPrimaryDark = 0xFF163A69;
    public int colorAccent = 0xFFF57C00;
    public int colorOnPrimary = Color.WHITE;
    public int colorBackgroundSecondary = 0xFFF2F2F2;
    public int colorTextPrimary = Color.BLACK;
    public int colorTextSecondary = 0xFF666666;
    public int colorTextLink = 0xFF1F4E8C;
    public int colorBarLabel = Color.WHITE;
    public int colorBarButton = Color.WHITE;
    public int colorSectionHeaderLabel = Color.BLACK;
    public int colorSectionHeaderBackground = 0xFFE6E6E6;
    public int colorValue = Color.BLACK;
    public int colorError = 0xFFC62828;
    public int colorWarning = 0xFFEF8F00;
    public int colorSuccess = 0xFF2E7D32;
    public int colorBadgeBackground = 0xFFC62828;
    public int colorBadgeText = Color.WHITE;
    public int colorPopoverTint = 0xFF333333;
    public int colorPopoverButtonTint = Color.WHITE;
    public int colorPopoverLabelTint = Color.WHITE;

    /**
     * Colour resource ids; 0, the default, means unset, so resolve falls back to the value field
     * of the same name without the suffix.
     */
    public int colorPrimaryResourceId;
    public int colorPrimaryDarkResourceId;
    public int colorAccentResourceId;
    public int colorOnPrimaryResourceId;
    public int colorBackgroundSecondaryResourceId;
    public int colorTextPrimaryResourceId;
    public int colorTextSecondaryResourceId;
    public int colorTextLinkResourceId;
    public int colorBarLabelResourceId;
    public int colorBarButtonResourceId;
    public int colorSectionHeaderLabelResourceId;
    public int colorSectionHeaderBackgroundResourceId;
    public int colorValueResourceId;
    public int colorErrorResourceId;
    public int colorWarningResourceId;
    public int colorSuccessResourceId;
    public int colorBadgeBackgroundResourceId;
    public int colorBadgeTextResourceId;
    public int colorPopoverTintResourceId;
    public int colorPopoverButtonTintResourceId;
    public int colorPopoverLabelTintResourceId;

    private ThemeManager() {
    }

    /**
     * A resource id is looked up through the given Context on every call; a value is returned as
     * stored. Example: colorPrimaryResourceId 0 returns colorPrimary, 0xFF1F4E8C.
     */
    private static int resolve(Context context, int color, int resourceId) {
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : color;
    }

    /**
     * Null and an already registered listener (by equals) are ignored, so registering twice does
     * not style a button twice.
     */
    public void registerListener(ConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Hands the button to every registered listener; alt picks the secondary style. */
    public void styleButton(Context context, MaterialButton button, boolean alt) {
        // With no listeners the button keeps the style it has; with several, a later listener can
        // overwrite what an earlier one set.
        for (ConfigListener listener : listeners) {
            if (alt) {
                listener.applyAltStyle(context, button);
            } else {
                listener.applyStyle(context, button);
            }
        }
    }

    /** Whether the screens use a theme of their own. */
    public boolean isThemed() {
        // Reads only themeResId; the colour fields do not affect it, and the default 0 gives
        // false.
        return themeResId > 0;
    }

    public boolean useTintedIcons() {
        return isThemed();
    }

    /** Dark icons on a light secondary background. */
    public boolean useDarkIcons() {
        // Color.luminance runs from 0 for black to 1 for white; the default 0xFFF2F2F2 gives about
        // 0.89, so dark icons are chosen. It judges the colorBackgroundSecondary field itself, so
        // a resource id set for that role does not change the answer.
        return Color.luminance(colorBackgroundSecondary) > 0.5f;
    }

    // Brand colours.
    public int getThemeColor(Context context) {
        // Toolbar and bar backgrounds forward here, so changing colorPrimary or its resource id
        // recolours all three.
        return resolve(context, colorPrimary, colorPrimaryResourceId);
    }

    public int getToolbarColor(Context context) {
        return getThemeColor(context);
    }

    public int getBarBackgroundColor(Context context) {
        return getThemeColor(context);
    }

    public int getAccentColor(Context context) {
        return resolve(context, colorAccent, colorAccentResourceId);
    }

    public int getInfoColor(Context context) {
        return getAccentColor(context);
    }

    public int getInfoIconColor(Context context) {
        return getAccentColor(context);
    }

    public int getCheckBoxCheckedColor(Context context) {
        return getAccentColor(context);
    }

    /**
     * Index 0 holds the brand colour, index 1 the accent.
     */
    public int[] refreshColor(Context context) {
        return new int[]{getThemeColor(context), getAccentColor(context)};
    }

    // On the brand colour.
    public int getForegroundColor(Context context) {
        // Colour for content drawn on the brand colour; button text, light icons and swipe icons
        // all forward here.
        return resolve(context, colorOnPrimary, colorOnPrimaryResourceId);
    }

    public int getButtonTextColor(Context context) {
        return getForegroundColor(context);
    }

    public int getLightIconColor(Context context) {
        return getForegroundColor(context);
    }

    public int swipeIconTint(Context context) {
        return getForegroundColor(context);
    }

    /**
     * The toolbar title and toolbar buttons have fields of their own, so they can differ from
     * colorOnPrimary.
     */
    public int getToolbarTextColor(Context context) {
        return resolve(context, colorBarLabel, colorBarLabelResourceId);
    }

    public int getToolbarTintColor(Context context) {
        return resolve(context, colorBarButton, colorBarButtonResourceId);
    }

    /**
     * Icon colour and icon tint follow the toolbar button colour, not the text colours.
     */
    public int getIconColor(Context context) {
        return getToolbarTintColor(context);
    }

    public int getIconTint(Context context) {
        return getToolbarTintColor(context);
    }

    // Text.
    public int getTextColor(Context context) {
        return resolve(context, colorTextPrimary, colorTextPrimaryResourceId);
    }

    public int getPrimaryTextColor(Context context) {
        return getTextColor(context);
    }

    public int primaryTextColor(Context context) {
        return getTextColor(context);
    }

    public int getCheckBoxTextColor(Context context) {
        return getTextColor(context);
    }

    /**
     * Dark icons take the primary text colour.
     */
    public int getDarkIconColor(Context context) {
        return getTextColor(context);
    }

    public int getSecondaryTextColor(Context context) {
        return resolve(context, colorTextSecondary, colorTextSecondaryResourceId);
    }

    public int secondaryTextColor(Context context) {
        return getSecondaryTextColor(context);
    }

    public int getLabelColor(Context context) {
        return getSecondaryTextColor(context);
    }

    /**
     * Labels, neutral elements and borders all share the secondary text colour.
     */
    public int getNeutralColor(Context context) {
        return getSecondaryTextColor(context);
    }

    public int getBorderColor(Context context) {
        return getSecondaryTextColor(context);
    }

    /** Secondary text at half opacity. */
    public int getDisabledTextColor(Context context) {
        // Halves only the alpha channel, rounding down: 0xFF666666 becomes 0x7F666666, and a fully
        // transparent colour stays at alpha 0.
        int color = getSecondaryTextColor(context);
        return Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
    }

    public int getLinkColor(Context context) {
        return resolve(context, colorTextLink, colorTextLinkResourceId);
    }

    // Backgrounds.
    public int getImageBackgroundColor(Context context) {
        // Footers and refresh backgrounds share this colour.
        return resolve(context, colorBackgroundSecondary, colorBackgroundSecondaryResourceId);
    }

    public int getFooterBackgroundColor(Context context) {
        return getImageBackgroundColor(context);
    }

    public int refreshBackgroundColor(Context context) {
        return getImageBackgroundColor(context);
    }

    // Status colours.
    public int getErrorColor(Context context) {
        // Error colour also serves deleted items and the swipe background.
        return resolve(context, colorError, colorErrorResourceId);
    }

    public int deletedColor(Context context) {
        return getErrorColor(context);
    }

    public int swipeBackgroundColor(Context context) {
        return getErrorColor(context);
    }

    public int getWarningColor(Context context) {
        return resolve(context, colorWarning, colorWarningResourceId);
    }

    /**
     * Review state shares the warning colour.
     */
    public int reviewColor(Context context) {
        return getWarningColor(context);
    }

    public int getSuccessColor(Context context) {
        return resolve(context, colorSuccess, colorSuccessResourceId);
    }

    /**
     * Both accepted getters return the success colour.
     */
    public int getAcceptedColor(Context context) {
        return getSuccessColor(context);
    }

    public int acceptedColor(Context context) {
        return getSuccessColor(context);
    }

    // Sizes.
    public float getDensity(Context context) {
        // Pixels per dp of the given Context's display, e.g. 3.0 on a 480dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    public float getScale(Context context) {
        return getDensity(context);
    }

    /** Image borders are 2dp wide. */
    public float getBorderWidth(Context context) {
        // Density 3.0 gives 6 pixels; the result stays a float and is not rounded.
        return 2 * getDensity(context);
    }

    /** Check drawings use 1dp lines, at least one pixel. */
    public int getStrokeWidth(Context context) {
        // Rounds before clamping: density 0.75 gives 1 and 2.625 gives 3; the max keeps densities
        // below 0.5 from giving 0.
        return Math.max(1, Math.round(getDensity(context)));
    }

    /** The preview image takes this share of the screen width. */
    public float getPreviewWidthRatio(Context context) {
        // Fixed whatever the Context: on a 1080 px wide screen the preview is 864 px.
        return 0.8f;
    }

    /** A thumbnail takes this share of the screen width. */
    public float getThumbWidthRatio(Context context) {
        // On a 1080 px wide screen a thumbnail is 270 px.
        return 0.25f;
    }
}
