package fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Loads the app's typefaces by style index. The indexes follow the alphabetical order of the
 * font style names (Black, BlackItalic, Bold, ..., Regular, Thin, ThinItalic): callers use
 * 2 for bold, 8 for italic, 9 for light, 11 for medium and 13 for regular. Each style maps to
 * the device's sans-serif family of that weight. Typefaces are cached per index.
 */
public final class FontLoader {

    public static final int BLACK = 0;
    public static final int BLACK_ITALIC = 1;
    public static final int BOLD = 2;
    public static final int BOLD_CONDENSED = 3;
    public static final int BOLD_CONDENSED_ITALIC = 4;
    public static final int BOLD_ITALIC = 5;
    public static final int CONDENSED = 6;
    public static final int CONDENSED_ITALIC = 7;
    public static final int ITALIC = 8;
    public static final int LIGHT = 9;
    public static final int LIGHT_ITALIC = 10;
    public static final int MEDIUM = 11;
    public static final int MEDIUM_ITALIC = 12;
    public static final int REGULAR = 13;
    public static final int THIN = 14;
    public static final int THIN_ITALIC = 15;

    private static final String[] FAMILIES = {
            "sans-serif-black", "sans-serif-black", "sans-serif", "sans-serif-condensed",
            "sans-serif-condensed", "sans-serif", "sans-serif-condensed", "sans-serif-condensed",
            "sans-serif", "sans-serif-light", "sans-serif-light", "sans-serif-medium",
            "sans-serif-medium", "sans-serif", "sans-serif-thin", "sans-serif-thin"};
    private static final int[] STYLES = {
            Typeface.NORMAL, Typeface.ITALIC, Typeface.BOLD, Typeface.BOLD,
            Typeface.BOLD_ITALIC, Typeface.BOLD_ITALIC, Typeface.NORMAL, Typeface.ITALIC,
            Typeface.ITALIC, Typeface.NORMAL, Typeface.ITALIC, Typeface.NORMAL,
            Typeface.ITALIC, Typeface.NORMAL, Typeface.NORMAL, Typeface.ITALIC};

    private static final Typeface[] cache = new Typeface[FAMILIES.length];

    private FontLoader() {
    }

    /** The typeface for a style index; an unknown index gives the regular typeface. */
    public static synchronized Typeface getTypeface(Context context, int style) {
        int index = style >= 0 && style < FAMILIES.length ? style : REGULAR;
        if (cache[index] == null) {
            cache[index] = Typeface.create(FAMILIES[index], STYLES[index]);
        }
        return cache[index];
    }

    public static Typeface load(Context context, int style) {
        return getTypeface(context, style);
    }

    public static Typeface loadTypeface(Context context, int style) {
        return getTypeface(context, style);
    }

    /** The typeface for the view's android:textStyle, or null when the view sets none. */
    public static Typeface loadFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
        try {
            return a.hasValue(0) ? forTextStyle(context, a.getInt(0, Typeface.NORMAL)) : null;
        } finally {
            a.recycle();
        }
    }

    /** The typeface for a text appearance's android:textStyle, or null when it sets none. */
    public static Typeface loadFromTextAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textStyle});
        try {
            return a.hasValue(0) ? forTextStyle(context, a.getInt(0, Typeface.NORMAL)) : null;
        } finally {
            a.recycle();
        }
    }

    private static Typeface forTextStyle(Context context, int textStyle) {
        switch (textStyle) {
            case Typeface.BOLD:
                return getTypeface(context, BOLD);
            case Typeface.ITALIC:
                return getTypeface(context, ITALIC);
            case Typeface.BOLD_ITALIC:
                return getTypeface(context, BOLD_ITALIC);
            default:
                return getTypeface(context, REGULAR);
        }
    }
}
