package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.banking.bankinglibrary.R;

import styling.BrightnessHelper;
import styling.DisplayUnits;
import theme.ThemeColors;

/**
 * Builds theme-based colors, color state lists and drawables used throughout the apps.
 *
 */
public final class ColorConfig {

    public enum ColorTheme {
        LIGHT("LIGHT"),
        DARK("DARK"),
        NONE("NONE");

        public final String theme;

        ColorTheme(String theme){
            this.theme = theme;
        }
    }

    public static Drawable tintUpIndicatorIcon(int tintColor)
    {
        Drawable upArrowDrawable = Utils.getDrawableById(R.drawable.up_indicator_icon);
        upArrowDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        return upArrowDrawable;
    }

    /**
     * Gets ColorStateList object to be used for the date field colors
     * @return created color state list.
     */
    public static ColorStateList getCheckedColorStateList() {
        // The first matching state set wins, so the empty catch-all must stay last. Checked views
        // get the primary color and all others get light grey.
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{},
                },
                new int[]{
                        ThemeColors.getPrimaryColor(),
                        Utils.getColorById(R.color.light_grey)

                }
        );

        return colorStateList;
    }

    public static StateListDrawable createSelectorDrawable(){
        ShapeDrawable s1 = new ShapeDrawable();

        RectShape selectedStrokeBox = new RectShape();

        // Rect layer #1, white stroke border
        s1.setShape(selectedStrokeBox);
        s1.getPaint().setColor(Color.WHITE);
        s1.getPaint().setStrokeWidth(DisplayUnits.dpToPx(Utils.getAppContext(), 2));
        s1.getPaint().setStyle(Paint.Style.STROKE);

        // Rect layer #2, transparent fill
        ShapeDrawable s2 = new ShapeDrawable();
        s2.getPaint().setColor(Color.TRANSPARENT);

        // Rect layer #3, setting solid background color.
        ShapeDrawable s3;
        s3 = new ShapeDrawable();
        s3.getPaint().setColor(ThemeColors.getPrimaryColor());

        // Layers draw first-to-last: the primary fill at the bottom, the white stroke over it, and
        // the transparent fill on top.
        LayerDrawable focusedLayer = new LayerDrawable(new Drawable[] {s3, s1, s2});

        // Use light grey when the foreground color is white.
        int pressedColor;
        // This is an exact match on Color.WHITE, so a near-white foreground takes the
        // brightened-primary branch.
        if (ThemeColors.getForegroundColor() == Color.WHITE){
            pressedColor = Utils.getColorById(R.color.light_grey);
        } else {
            pressedColor = BrightnessHelper.adjustBrightness(ThemeColors.getPrimaryColor(), 32);
        }

        // Rect layer #3, setting solid background color.
        s3 = new ShapeDrawable();
        s3.getPaint().setColor(pressedColor);
        LayerDrawable pressedLayer = new LayerDrawable(new Drawable[] {s3, s1});

        LayerDrawable normalLayer = new LayerDrawable(new Drawable[] {s1, s2});

        // Selector drawable.
        StateListDrawable selector = new StateListDrawable();

        // Negative attributes require the state to be absent. This entry matches only a view that
        // is not focused, not selected and not enabled. Because it is added first, it wins over
        // pressed for such views.
        selector.addState(
                new int[]{
                        -android.R.attr.state_focused,
                        -android.R.attr.state_selected,
                        -android.R.attr.state_enabled,
                },
                focusedLayer);

        // Entries are checked in order, so this applies only to views not caught by the entry
        // above.
        selector.addState(
                new int[]{
                        android.R.attr.state_pressed,
                },
                pressedLayer);

        /* Default state  */
        selector.addState(
                new int[]{

                },
                normalLayer);

        return selector;
    }

    /**
     * Takes a color and alpha percent and generates a color value with that alpha percent
     *
     * @param alphaPercent
     *      Percentage of opacity e.g. 0 for 0%, 100 for 100% and so on
     * @param color
     *      A normal color without alpha
     *
     * @return
     *      A final color with the alpha percent baked into it
     */
    public static int withAlpha(int alphaPercent, int color) {
        // Any alpha already in color is dropped and replaced by the converted percentage.
        return Color.argb(
                Utils.percentToByte(alphaPercent),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * t = 0 gives a and t = 1 gives b; values outside 0..1 extrapolate. For example, lerp(100,
     * 255, 0.5) = 177.5.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    /**
     * Builds text colors for a button or link in the given color
     *
     * @param color             Color of the link
     */
    public static ColorStateList createButtonTextColors(int color) {
        // Focused is tested before pressed, so a focused and pressed view shows the base color.
        // The disabled color applies only when neither focused nor pressed.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{},
                },
                new int[]{
                        color,
                        BrightnessHelper.adjustBrightness(color, 32),
                        Utils.getColorById(R.color.disabled_btn_text),
                        color,
                }
        );
    }


    /**
     * Returns the current gradient theme
     *
     * @param context
     *           Context used to read the resources
     *
     * @return
     *           The gradient theme string resource
     */
    public static String getGradientTheme(Context context) {

        return context.getResources().getString(R.string.gradient_theme);
    }

    /**
     * Checks if the color theme is either light or dark
     *
     * @param context
     *              Context used to read the resources
     *
     * @return
     *              true if operating in light  or dark gradient theme
     */
    public static boolean isLightOrDarkGradientTheme(Context context) {
        String theme =  getGradientTheme(context);

        // This is a case-sensitive substring test, so any resource value containing "LIGHT" or
        // "DARK" counts.
        return theme.contains(ColorTheme.LIGHT.theme) ||
                theme.contains(ColorTheme.DARK.theme);
    }

    /**
     * Returns true if the weighted brightness of the color is at least 128.
     *
     * @param color A color
     * @return <code>true</code> if the specified color is a light color and <code>false</code> otherwise
     */
    public static boolean isLightColor(int color) {
        // Red, green and blue are weighted by perceived brightness, and alpha is ignored. Pure
        // green gives about 149.7, so it is light; pure red gives about 76.2, so it is dark.
        // Exactly 128 counts as light.
        double brightness = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
        return !(brightness < 128.0);
    }

    public static ColorStateList createLightColorStateList() {
        // Use the lightest grey when the foreground color is white.
        int pressedColor;
        // This is an exact match on Color.WHITE; other foregrounds are brightened instead.
        if (ThemeColors.getForegroundColor() == Color.WHITE){
            pressedColor = Utils.getColorById(R.color.lightest_grey);
        } else {
            pressedColor = BrightnessHelper.adjustBrightness(ThemeColors.getForegroundColor(), 32);
        }

        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{},
                },
                new int[]{
                        ThemeColors.getForegroundColor(),
                        pressedColor,
                        ThemeColors.getForegroundColor(),

                }
        );

        return colorStateList;
    }

    /**
     * brighten the provided color by the percentage provided
     *
     * @param color Color to brighten
     * @param fraction percent to brighten by (0.00 - 1.00)
     *
     * @return
     *       Alterd color code
     */
    public static int lightenColor(final int color, float fraction) {

        // extract all components of the provided color
        float red = Color.red(color);
        float green = Color.green(color);
        float blue = Color.blue(color);

        // create a new color brightened by the fraction
        int red2 = (int)lerp(red, 255, fraction);
        int green2 = (int)lerp(green, 255, fraction);
        int blue2 = (int)lerp(blue, 255, fraction);

        // The original alpha is kept; only RGB is lightened.
        return Color.argb(Color.alpha(color), red2, green2, blue2);
    }

    /**
     * Gets ColorStateList object to be used for the primary button
     * @return created color state list.
     */
    public static ColorStateList createPrimaryButtonColors() {
        // State order matches createButtonTextColors. A disabled button uses the tertiary
        // background rather than a dimmed button color.
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{},
                },
                new int[]{
                        ThemeColors.getButtonColor(),
                        BrightnessHelper.adjustBrightness(ThemeColors.getButtonColor(), 32),
                        Utils.getColorById(R.color.tertiary_button_background),
                        ThemeColors.getButtonColor()
                }
        );

        return colorStateList;
    }

    /**
     * Gets ColorStateList object to be used for the secondary button
     * @return created color state list.
     */
    public static ColorStateList createSecondaryButtonColors() {
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{},
                },
                new int[]{
                        Utils.getColorById(R.color.secondary_button_background),
                        BrightnessHelper.adjustBrightness(Utils.getColorById(R.color.secondary_button_background), 32),
                        Utils.getColorById(R.color.tertiary_button_background),
                        Utils.getColorById(R.color.secondary_button_background)
                }
        );

        return colorStateList;
    }

    /**
     * Gets ColorStateList object to be used for the tertiary button
     * @return created color state list.
     */
    public static ColorStateList createTertiaryButtonColors() {
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{},
                },
                new int[]{
                        Utils.getColorById(R.color.tertiary_button_background),
                        BrightnessHelper.adjustBrightness(Utils.getColorById(R.color.tertiary_button_background), 32),
                        Utils.getColorById(R.color.lightest_grey),
                        Utils.getColorById(R.color.tertiary_button_background)
                }
        );

        return colorStateList;
    }

    // ---- money
    /**
     * The color as drawn in the given theme: a LIGHT theme shows it lightened (by the login menu's
     * .85), DARK and NONE as it is.
     */
    public static int resolveColor(int color, ColorTheme theme) {
        return theme == ColorTheme.LIGHT ? lightenColor(color, .85f) : color;
    }
}
