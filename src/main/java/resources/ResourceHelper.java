package resources;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Resource lookups that work on every supported API level.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static Drawable getDrawable(Resources resources, int drawableRes, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, drawableRes, theme);
    }
}
