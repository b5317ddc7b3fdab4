/*
 * Static helpers that forward each call on a Drawable straight to the platform method of the same
 * name, with no version check and no fallback. Most top-level methods go through one of three
 * nested holder classes, grouped as their names suggest; clearColorFilter and jumpToCurrentState
 * call the drawable directly. The only logic of their own is in wrap and unwrap: wrap returns its
 * argument, and unwrap removes one WrappedDrawable layer.
 */
package drawablecompat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.WrappedDrawable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DrawableCompat {

    /**
     * Holds the layout-direction pair; setLayoutDirection hands back the platform's boolean result
     * unchanged.
     */
    public static class LayoutDirectionImpl {

        public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
            return drawable.setLayoutDirection(layoutDirection);
        }

        public static int getLayoutDirection(Drawable drawable) {
            return drawable.getLayoutDirection();
        }
    }

    /**
     * Holds auto-mirroring and alpha accessors, plus child lookups for container and inset
     * drawables, each a one-line pass-through.
     */
    public static class DrawableApi19Impl {

        public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
            drawable.setAutoMirrored(mirrored);
        }

        public static boolean isAutoMirrored(Drawable drawable) {
            return drawable.isAutoMirrored();
        }

        /**
         * The index goes to the container state untouched; no range check is made here.
         */
        public static Drawable getChild(DrawableContainer.DrawableContainerState drawableState, int index) {
            return drawableState.getChild(index);
        }

        public static Drawable getDrawable(InsetDrawable drawable){
            return drawable.getDrawable();
        }

        public static int getAlpha(Drawable drawable){
            return drawable.getAlpha();
        }
    }

    /**
     * Holds the theme, inflate, color filter, tint and hotspot pass-throughs used by the top-level
     * methods below.
     */
    public static class DrawableApi21Impl {

        public static void applyTheme(Drawable drawable, Resources.Theme t) {
            drawable.applyTheme(t);
        }

        public static boolean canApplyTheme(Drawable drawable) {
            return drawable.canApplyTheme();
        }

        /**
         * Parser and I/O exceptions from the drawable's own inflate propagate unchanged.
         */
        public static void inflate(Drawable drawable, Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws XmlPullParserException, IOException {
            drawable.inflate(r, parser, attrs, t);
        }

        public static ColorFilter getColorFilter(Drawable drawable) {
            return drawable.getColorFilter();
        }

        public static void setTint(Drawable drawable, int tintColor) {
            drawable.setTint(tintColor);
        }

        /**
         * The tint list is handed over as given, with no copy or null check here.
         */
        public static void setTintList(Drawable drawable, ColorStateList tint) {
            drawable.setTintList(tint);
        }

        public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            drawable.setTintMode(tintMode);
        }

        public static void setHotspot(Drawable drawable, float x, float y) {
            drawable.setHotspot(x, y);
        }

        public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
            drawable.setHotspotBounds(left, top, right, bottom);
        }
    }

    public static void applyTheme(Drawable d, Resources.Theme t) {
        DrawableApi21Impl.applyTheme(d, t);
    }

    public static boolean canApplyTheme(Drawable d) {
        return DrawableApi21Impl.canApplyTheme(d);
    }

    /**
     * Calls the drawable directly instead of going through a holder class.
     */
    public static void clearColorFilter(Drawable drawable) {
        drawable.clearColorFilter();
    }

    public static int getAlpha(Drawable drawable) {
        return DrawableApi19Impl.getAlpha(drawable);
    }

    public static ColorFilter getColorFilter(Drawable drawable) {
        return DrawableApi21Impl.getColorFilter(drawable);
    }

    public static int getLayoutDirection(Drawable drawable) {
        return LayoutDirectionImpl.getLayoutDirection(drawable);
    }

    /**
     * Delegates to the nested inflate, so XmlPullParserException and IOException reach the caller
     * as thrown by the drawable.
     */
    public static void inflate(Drawable d, Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme t)
            throws XmlPullParserException, IOException {
        DrawableApi21Impl.inflate(d, r, parser, attrs, t);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return DrawableApi19Impl.isAutoMirrored(drawable);
    }

    @Deprecated
    public static void jumpToCurrentState(Drawable drawable) {
        // Still forwards to the drawable; the annotation only flags it to callers.
        drawable.jumpToCurrentState();
    }

    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        DrawableApi19Impl.setAutoMirrored(drawable, mirrored);
    }

    public static void setHotspot(Drawable drawable, float x, float y) {
        DrawableApi21Impl.setHotspot(drawable, x, y);
    }

    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        DrawableApi21Impl.setHotspotBounds(drawable, left, top, right, bottom);
    }

    public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
        return LayoutDirectionImpl.setLayoutDirection(drawable, layoutDirection);
    }

    public static void setTint(Drawable drawable, int tintColor) {
        DrawableApi21Impl.setTint(drawable, tintColor);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        DrawableApi21Impl.setTintList(drawable, tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        DrawableApi21Impl.setTintMode(drawable, tintMode);
    }

    /**
     * Returns the drawable held by a {@link WrappedDrawable}, or the given
     * drawable as-is if it is not wrapped.
     */
    public static <T extends Drawable> T unwrap(Drawable drawable) {
        // Only one layer is removed; a wrapped drawable inside another is returned still wrapped.
        if (drawable instanceof WrappedDrawable) {
            // The cast to T is unchecked and erased, so a wrong T fails with ClassCastException at
            // the caller's assignment, not here.
            return (T) ((WrappedDrawable) drawable).getWrappedDrawable();
        }
        // Anything not wrapped is returned as-is, including null, since instanceof is false for
        // null.
        return (T) drawable;
    }

    /**
     * Returns the given drawable as-is.
     */
    public static Drawable wrap(Drawable drawable) {
        // Since wrap never creates a WrappedDrawable, unwrap(wrap(d)) returns d itself unless d
        // was already wrapped.
        return drawable;
    }
}
